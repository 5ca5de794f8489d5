/*
 * Runs a Google sign-in for a company and swaps the resulting ID token for an app user. The
 * constructor builds a GoogleApiClient auto-managed by the activity, and login stores the company
 * and listener and starts the sign-in activity under the given request code. The activity must
 * pass the result to handleResult, which sends a token RequestAuth; the server's answer comes back
 * through this object's own ResponseListener methods. login must therefore run before handleResult
 * so the listener is set.
 */
package pl.ralderix.fotosmobilelab.session;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import pl.ralderix.fotosmobilelab.R;
import pl.ralderix.fotosmobilelab.model.User;
import pl.ralderix.fotosmobilelab.network.ApiCall;
import pl.ralderix.fotosmobilelab.network.Error;
import pl.ralderix.fotosmobilelab.network.ResponseListener;
import pl.ralderix.fotosmobilelab.network.request.Request;
import pl.ralderix.fotosmobilelab.network.request.RequestAuth;
import pl.ralderix.fotosmobilelab.network.response.Response;
import pl.ralderix.fotosmobilelab.network.response.ResponseAuth;

public class GoogleLoginHandler implements LoginHandler, ResponseListener {

	private static final String TAG = LoginHandler.class.getName();

	private final FragmentActivity activity;
	private final GoogleApiClient apiClient;

	private final int requestCode;
	/**
	 * companyId and loginListener hold the pending login between login and the asynchronous
	 * result; a second login overwrites them.
	 */
	private long companyId;
	private LoginListener loginListener;

	public GoogleLoginHandler(FragmentActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;

		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestProfile()
				.requestEmail()
				.requestIdToken(activity.getString(R.string.server_client_id))
				.build();

		// Build a GoogleApiClient with access to the Google Sign-In API and the
		// options specified by gso.
		apiClient = new GoogleApiClient.Builder(activity)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.enableAutoManage(activity, new GoogleApiClient.OnConnectionFailedListener() {
					// Connection failures may arrive before any login, while loginListener is
					// still null, hence the check.
					@Override
					public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
						if (loginListener != null)
							loginListener.onError();
					}
				})
				.build();
	}

	@Override
	public void login(long companyId, LoginListener loginListener) {
		this.companyId = companyId;
		this.loginListener = loginListener;

		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
		activity.startActivityForResult(signInIntent, requestCode);
	}

	public void handleResult(GoogleSignInResult signInResult) {
		if (signInResult.isSuccess()) {
			GoogleSignInAccount acct = signInResult.getSignInAccount();
			// The ID token, requested for the server client id in the constructor, is sent with
			// account type GOOGLE.
			RequestAuth requestAuth = new RequestAuth(acct.getIdToken(), companyId, User.AccountType.GOOGLE.getValue());
			ApiCall.call(activity, requestAuth, this);
		} else {
			// Any unsuccessful sign-in result is reported as a bare onError.
			loginListener.onError();
		}
	}

	@Override
	public void onSuccess(Request request, Response response) {
		// Called back by ApiCall for the auth request; the response is cast to ResponseAuth.
		loginListener.onLogin(((ResponseAuth)response).getUser());
	}

	@Override
	public void onError(Request request, Error error) {
		loginListener.onError();
	}
}
