/*
 * Login screen that lets the user sign in to a chosen company with Google or Facebook. The company
 * comes from the launching intent or, after recreation, from saved state. Button clicks start the
 * matching handler, and onActivityResult routes sign-in results back to it. A successful login
 * opens LegacyMainActivity with the company and user and closes this screen.
 */
package pl.ralderix.fotosmobilelab.session;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;

import pl.ralderix.fotosmobilelab.LegacyMainActivity;
import pl.ralderix.fotosmobilelab.R;
import pl.ralderix.fotosmobilelab.controller.AppConstants;
import pl.ralderix.fotosmobilelab.model.Company;
import pl.ralderix.fotosmobilelab.model.User;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, LoginListener {

	private static final String TAG = LoginActivity.class.getName();

	private static final String STATE_COMPANY = "LoginActivity.STATE_COMPANY";
	/**
	 * Request code that marks Google sign-in results in onActivityResult; every other code is sent
	 * to the Facebook handler.
	 */
	private static final int REQUEST_GOOGLE_LOGIN = 10;

	private GoogleLoginHandler googleLoginHandler;
	private FacebookLoginHandler facebookLoginHandler;

	private Button googleButton;
	private Button facebookButton;
	private Company company;
	private User user;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Saved state wins over the intent so a recreated activity keeps its company; if neither
		// holds one, company stays null.
		if (savedInstanceState != null)
			company = (Company)savedInstanceState.getSerializable(STATE_COMPANY);
		else if (getIntent() != null)
			company = (Company)getIntent().getSerializableExtra(AppConstants.EXTRA_COMPANY);

		// Both handlers are created on each onCreate; the Google one binds its client to this
		// activity.
		googleLoginHandler = new GoogleLoginHandler(this, REQUEST_GOOGLE_LOGIN);
		facebookLoginHandler = new FacebookLoginHandler(this);
		googleButton = (Button)findViewById(R.id.activity_login_google_btn);
		facebookButton = (Button)findViewById(R.id.activity_login_facebook_btn);
		googleButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Google results are recognised by request code; everything else, including Facebook's own
		// codes, goes to the Facebook handler.
		if (requestCode == REQUEST_GOOGLE_LOGIN) {
			googleLoginHandler.handleResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
		} else {
			facebookLoginHandler.handleResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(STATE_COMPANY, company);
	}

	@Override
	public void onClick(View v) {
		if (v == googleButton) {
			// company must be set here, since its id is read directly.
			googleLoginHandler.login(company.getId(), this);
		} else if (v == facebookButton) {
			facebookLoginHandler.login(company.getId(), this);
		}
	}

	private void startMainActivity() {
		// Proceeds only once a user has been received; finish removes the login screen from the
		// back stack.
		if (user != null) {
			Intent intent = new Intent(LoginActivity.this, LegacyMainActivity.class);
			intent.putExtra(AppConstants.EXTRA_COMPANY, company);
			intent.putExtra(AppConstants.EXTRA_USER, user);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onLogin(User user) {
		Toast.makeText(this, "Hello " + user.getName() + "!", Toast.LENGTH_LONG).show();
		this.user = user;
		startMainActivity();
	}

	@Override
	public void onError() {
		Toast.makeText(this, R.string.error_during_login, Toast.LENGTH_LONG).show();
	}
}
