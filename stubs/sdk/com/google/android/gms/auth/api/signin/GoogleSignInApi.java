// Stand-in for Google Sign-In's GoogleSignInApi (sign-in service, not rebuilt). The sign-in intent
// is the provider's screen, started for a result; the result succeeds only when the returned
// intent carries an id token under EXTRA_ID_TOKEN (a null intent, as after a cancel, fails).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.SERVER_CLIENT_ID";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.ID_TOKEN";

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        GoogleSignInOptions options = client.getOptions();
        if (options != null) {
            intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String idToken = data != null ? data.getStringExtra(EXTRA_ID_TOKEN) : null;
        return new GoogleSignInResult(idToken != null ? new GoogleSignInAccount(idToken) : null);
    }
}
