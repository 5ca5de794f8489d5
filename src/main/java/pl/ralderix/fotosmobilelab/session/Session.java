/*
 * Process-wide login state held by a lazily created singleton Session. It starts Facebook or
 * Google logins, stores the signed-in user in a static field, and broadcasts login success,
 * failure and session end to registered SessionListeners. The activity passed to a login must
 * forward its onActivityResult to handleResult, which routes it by request code. endCurrentSession
 * clears the user and the singleton, so the next getCurrentSession builds a new Session.
 */
package pl.ralderix.fotosmobilelab.session;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;

import java.util.ArrayList;
import java.util.List;

import pl.ralderix.fotosmobilelab.model.User;

public class Session  {

    /**
     * Differs from LoginActivity's Google code; handleResult uses it to tell Google results from
     * all others.
     */
    private final static int GOOGLE_LOGIN_REQUEST_CODE = 101;

    public interface SessionListener {
        void onSessionEnd();
        void onUserLoggedIn();
        void onLoginFailed();
    }

    private static User currentUser;
    private static Session currentSession;
    /**
     * Static, yet the constructor replaces it with an empty list, so listeners registered before a
     * new Session is built are dropped.
     */
    private static List<SessionListener> sessionListeners = new ArrayList<>();

    /**
     * Kept so that the login activity's results reach them through handleResult.
     */
    private FacebookLoginHandler facebookLoginHandler;
    private GoogleLoginHandler googleLoginHandler;
    private FragmentActivity googleLoginActivity;

    public static Session getCurrentSession() {
        if (currentSession == null)
            currentSession = new Session();
        return currentSession;
    }

    public static void endCurrentSession() {
        currentSession = null;
        currentUser = null;

        // Listeners are notified after both static fields are cleared.
        for (SessionListener listener : sessionListeners)
            listener.onSessionEnd();
    }

    private Session() {
        sessionListeners = new ArrayList<>();
    }

    public void registerListener(SessionListener listener) {
        // Duplicate registrations are ignored, so each listener is notified once per event.
        if (!sessionListeners.contains(listener))
            sessionListeners.add(listener);
    }

    public void unregisterListener(SessionListener listener) {
        sessionListeners.remove(listener);
    }

    public void loginUserByFacebook(Activity activity, long companyId) {
        // A new handler per Facebook login replaces the previous one, so handleResult reaches only
        // the latest.
        facebookLoginHandler = new FacebookLoginHandler(activity);
        facebookLoginHandler.login(companyId, new LoginListener() {

            @Override
            public void onLogin(User user) {
                // The user is stored before listeners are notified.
                currentUser = user;
                for (SessionListener listener : sessionListeners) {
                    listener.onUserLoggedIn();
                }
            }

            @Override
            public void onError() {
                for (SessionListener listener : sessionListeners) {
                    listener.onLoginFailed();
                }
            }
        });
    }

    public void loginUserByGoogle(FragmentActivity activity, long companyId) {
        // An activity can auto-manage only one Google client, so its handler is built once.
        if (googleLoginActivity != activity) {
            googleLoginActivity = activity;
            googleLoginHandler = new GoogleLoginHandler(activity, GOOGLE_LOGIN_REQUEST_CODE);
        }
        // Each call replaces the handler's stored company and listener, so only the latest Google
        // login is answered.
        googleLoginHandler.login(companyId, new LoginListener() {
            @Override
            public void onLogin(User user) {
                currentUser = user;
                for (SessionListener listener : sessionListeners) {
                    listener.onUserLoggedIn();
                }
            }

            @Override
            public void onError() {
                for (SessionListener listener : sessionListeners) {
                    listener.onLoginFailed();
                }
            }
        });
    }

    /**
     * The activity given to a login must pass its onActivityResult here: the Google request code
     * goes to the Google handler, every other one to Facebook's.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // A login of the matching kind must have run first, as the chosen handler field is null
        // until then.
        if (requestCode == GOOGLE_LOGIN_REQUEST_CODE) {
            googleLoginHandler.handleResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        } else {
            facebookLoginHandler.handleResult(requestCode, resultCode, data);
        }
    }
}
