/*
 * Starts a provider login for a company, reporting to a LoginListener.
 */
package pl.ralderix.fotosmobilelab.session;

public interface LoginHandler {
	void login(long companyId, LoginListener loginListener);
}
