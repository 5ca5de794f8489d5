/*
 * Runs a Facebook login for a company by starting the SDK's read-permission login from the
 * activity. Once the result arrives through handleResult, it trades the Facebook access token for
 * an app user via a token RequestAuth. The outcome reaches the LoginListener as onLogin with the
 * server's user or as onError. login must run before handleResult, because handleResult uses the
 * callback manager that login creates.
 */
package pl.ralderix.fotosmobilelab.session;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import pl.ralderix.fotosmobilelab.model.User;
import pl.ralderix.fotosmobilelab.network.ApiCall;
import pl.ralderix.fotosmobilelab.network.Error;
import pl.ralderix.fotosmobilelab.network.ResponseListener;
import pl.ralderix.fotosmobilelab.network.request.Request;
import pl.ralderix.fotosmobilelab.network.request.RequestAuth;
import pl.ralderix.fotosmobilelab.network.response.Response;
import pl.ralderix.fotosmobilelab.network.response.ResponseAuth;

public class FacebookLoginHandler implements LoginHandler {

	private static final String TAG = FacebookLoginHandler.class.getName();
	private final Activity activity;

	/**
	 * Null until the first login; replaced by every later login.
	 */
	private CallbackManager callbackManager;

	public FacebookLoginHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void login(final long companyId, final LoginListener loginListener) {
		// A fresh manager per login, so handleResult feeds the callback registered by the most
		// recent login.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				sendToken(companyId, loginResult.getAccessToken().getToken(), loginListener);
			}

			@Override
			public void onCancel() {
				// A cancelled login is reported the same way as a failure.
				loginListener.onError();
			}

			@Override
			public void onError(FacebookException error) {
				loginListener.onError();
			}
		});
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void sendToken(final long companyId, String token, final LoginListener listener) {
		RequestAuth request = new RequestAuth(token, companyId, User.AccountType.FACEBOOK.getValue());
		// On a successful reply the body is cast to ResponseAuth; any server error is reduced to a
		// bare onError.
		ApiCall.call(activity, request, new ResponseListener() {
			@Override
			public void onSuccess(Request request, Response response) {
				listener.onLogin(((ResponseAuth) response).getUser());
			}

			@Override
			public void onError(Request request, Error error) {
				listener.onError();
			}
		});
	}


}
