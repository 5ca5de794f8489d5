/*
 * NO_INTERNET is reported when the connectivity check fails; CallTask uses FATAL when a result
 * carries no error.
 */
package pl.ralderix.fotosmobilelab.network;

public enum Error {
    FATAL, NO_INTERNET
}
