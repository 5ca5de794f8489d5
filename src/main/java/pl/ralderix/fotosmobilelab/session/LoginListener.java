/*
 * Receives a login's result: the signed-in user, or a bare error.
 */
package pl.ralderix.fotosmobilelab.session;

import pl.ralderix.fotosmobilelab.model.User;

public interface LoginListener {
	void onLogin(User user);
	void onError();
}
