/*
 * Starts an asynchronous request and stores it in a static field so that it can be sent again.
 * Each call variant wraps the request in a CallTask, which runs either on AsyncTask's default
 * executor or on the executor supplied.
 */
package pl.ralderix.fotosmobilelab.network;

import android.content.Context;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

import pl.ralderix.fotosmobilelab.network.request.Request;

public class ApiCall {

    /**
     * Shared across all callers; recallLastRequest resends whichever request was passed to call
     * most recently.
     */
    private static Request lastRequest;

    public static void call(Context context, Request request, ResponseListener responseListener) {
        lastRequest = request;
        new CallTask(context, request, responseListener).execute();
    }

    public static void call(Context context, Request request, ResponseListener responseListener, Executor executor) {
        lastRequest = request;
        new CallTask(context, request, responseListener).executeOnExecutor(executor);
    }

    public static void recallLastRequest(Context context, ResponseListener responseListener) throws NoSuchElementException {
        // No request has been sent since the class loaded, so there is nothing to repeat.
        if (lastRequest == null) {
            throw new NoSuchElementException("No previous request");
        }
        call(context, lastRequest, responseListener);
    }

    public static void recallLastRequest(Context context, ResponseListener responseListener, Executor executor) throws NoSuchElementException {
        if (lastRequest == null) {
            throw new NoSuchElementException("No previous request");
        }
        call(context, lastRequest, responseListener, executor);
    }
}
