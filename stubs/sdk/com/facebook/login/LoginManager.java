// Stand-in for Facebook Login's LoginManager (sign-in service, not rebuilt): only the members
// that the app calls. It starts the provider's sign-in for a result; the answer comes back through
// the activity's onActivityResult and CallbackManager.onActivityResult: RESULT_OK with a token
// under EXTRA_TOKEN succeeds, RESULT_CANCELED cancels, anything else is an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_SIGN_IN = "com.facebook.login.SIGN_IN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    public static final String EXTRA_TOKEN = "com.facebook.login.TOKEN";
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String token = data != null ? data.getStringExtra(EXTRA_TOKEN) : null;
                if (resultCode == Activity.RESULT_OK && token != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(token)));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Sign-in failed"));
                }
            }
        });
    }
}
