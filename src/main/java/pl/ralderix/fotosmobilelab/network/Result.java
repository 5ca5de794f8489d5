/*
 * Pairs a request with its outcome; each constructor sets either the response or the error and
 * leaves the other null. CallTask checks the response first and treats a null response as a
 * failure.
 */
package pl.ralderix.fotosmobilelab.network;

import pl.ralderix.fotosmobilelab.network.request.Request;
import pl.ralderix.fotosmobilelab.network.response.Response;

public class Result {

    private final Request request;
    private final Response response;
    private final Error error;

    public Result(Request request, Response response) {
        this.request = request;
        this.response = response;
        this.error = null;
    }

    public Result(Request request, Error error) {
        this.request = request;
        this.response = null;
        this.error = error;
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public Error getError() {
        return error;
    }
}
