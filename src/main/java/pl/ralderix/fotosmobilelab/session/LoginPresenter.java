/*
 * An empty class with no fields or methods.
 */
package pl.ralderix.fotosmobilelab.session;

public class LoginPresenter {
}
