/*
 * An interface that declares no methods.
 */
package pl.ralderix.fotosmobilelab.session;

public interface LoginView {

}
