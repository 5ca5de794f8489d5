/*
 * Common supertype for parsed server replies passed to RequestListener.onSuccess; it declares no
 * members.
 */
package pl.ralderix.fotosmobilelab.network.response;

public abstract class Response { }
