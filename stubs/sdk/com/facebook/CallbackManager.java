// Stand-in for Facebook Login's CallbackManager (sign-in service, not rebuilt): only the members
// that the app calls. It hands an activity result to the callback registered for its request code.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public class CallbackManager {

    private final SparseArray<ResultCallback> callbacks = new SparseArray<>();

    private CallbackManager() {
    }

    /**
     * Registered by LoginManager for its request code.
     */
    public interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    public void registerCallback(int requestCode, ResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
