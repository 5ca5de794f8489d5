/*
 * Receives one request's outcome, either a response or an error, together with the request itself.
 */
package pl.ralderix.fotosmobilelab.network;

import pl.ralderix.fotosmobilelab.network.request.Request;
import pl.ralderix.fotosmobilelab.network.response.Response;

public interface ResponseListener {

    void onSuccess(Request lastRequest, Response response);

    void onError(Request lastRequest, Error error);
}
