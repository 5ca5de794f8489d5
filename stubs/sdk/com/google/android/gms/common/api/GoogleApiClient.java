// Stand-in for Google Play services' GoogleApiClient (sign-in service, not rebuilt): only the
// members that the app calls. It keeps the sign-in options; there is no connection to lose, so
// the failure listener is kept but never called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private final GoogleSignInOptions options;

    private GoogleApiClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public GoogleSignInOptions getOptions() {
        return options;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static final class Builder {

        private GoogleSignInOptions options;

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O options) {
            if (options instanceof GoogleSignInOptions) {
                this.options = (GoogleSignInOptions) options;
            }
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(options);
        }
    }
}
