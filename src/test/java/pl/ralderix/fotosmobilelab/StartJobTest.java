/*
 * Robolectric tests walk from the launcher's company list, through LoginActivity, to the intent
 * that opens the cart. StartActivity fills its list only once the companies arrive, so the tests
 * wait for the adapter. A picked company travels to LoginActivity as a serializable extra. A
 * sign-in result delivered with receiveResult leads to a LegacyMainActivity intent carrying the
 * user and the company. Failures are read from the latest toast.
 */
package pl.ralderix.fotosmobilelab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.ralderix.fotosmobilelab.controller.AppConstants;
import pl.ralderix.fotosmobilelab.model.Company;
import pl.ralderix.fotosmobilelab.model.User;
import pl.ralderix.fotosmobilelab.session.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's companies, then sign-in with Google or Facebook.
 */
public class StartJobTest extends AppTest {

    @Test
    public void startListsCompaniesAndGoogleSignInOpensTheCart() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ListView list = start.findViewById(R.id.activity_start_list_view);
        // The adapter is set only after the companies load, hence the wait before counting two of
        // them.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Studio Kadr Warszawa", list.getAdapter().getItem(1));

        // Item 0 leads to LoginActivity with the whole company, including its three formats and
        // its papers.
        Intent login = startAndPickCompany(0);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Company company = (Company) login.getSerializableExtra(AppConstants.EXTRA_COMPANY);
        assertEquals("FotoPunkt Krakow", company.getName());
        assertEquals(3, company.getFormats().size());
        assertEquals("Matte", company.getPapers().get(1).getName());

        Intent main = signedIn();
        assertEquals(LegacyMainActivity.class.getName(), main.getComponent().getClassName());
        // The cart intent carries both the signed-in user and the company picked earlier, matched
        // by id.
        assertEquals("Anna Nowak", ((User) main.getSerializableExtra(AppConstants.EXTRA_USER)).getName());
        assertEquals(company.getId(), ((Company) main.getSerializableExtra(AppConstants.EXTRA_COMPANY)).getId());
    }

    @Test
    public void facebookSignInOpensTheCart() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, startAndPickCompany(0)).setup().get();
        // The Facebook button starts an ACTION_SIGN_IN intent. Its result, carrying a token, is
        // fed back so the cart intent names the user.
        Intent signIn = click(login, R.id.activity_login_facebook_btn);
        assertEquals(LoginManager.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "facebook-token-jan"));
        assertEquals("Jan Kowalski", ((User) nextStarted(login).getSerializableExtra(AppConstants.EXTRA_USER)).getName());
    }

    @Test
    public void cancelledOrRefusedSignInShowsError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, startAndPickCompany(0)).setup().get();
        String error = login.getString(R.string.error_during_login);

        shadowOf(login).receiveResult(click(login, R.id.activity_login_google_btn), Activity.RESULT_CANCELED, null);
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        // Toasts are reset between cases so each assertion sees only the toast from its own
        // result.
        ShadowToast.reset();
        shadowOf(login).receiveResult(click(login, R.id.activity_login_facebook_btn), Activity.RESULT_CANCELED, null);
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A Google result that is OK but carries a token the sign-in does not accept still ends in
        // the error toast, after an asynchronous check, and no activity starts.
        shadowOf(login).receiveResult(click(login, R.id.activity_login_google_btn), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "facebook-token-jan"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheStartShowsItsMessage() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before the launcher is built makes its company request fail
        // with the start_request_failure toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(start.getString(R.string.start_request_failure), ShadowToast.getTextOfLatestToast());
    }
}
