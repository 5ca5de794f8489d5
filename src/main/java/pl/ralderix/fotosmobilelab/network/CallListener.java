/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package pl.ralderix.fotosmobilelab.network;

public interface CallListener {
}
