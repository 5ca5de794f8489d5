/*
 * Runs one Request off the main thread and hands its outcome to a ResponseListener on the main
 * thread. The background step checks connectivity, then sends the request and posts each success
 * or error as a Result through publishProgress; onProgressUpdate turns each Result into one
 * listener call.
 */
package pl.ralderix.fotosmobilelab.network;

import android.content.Context;
import android.os.AsyncTask;

import pl.ralderix.fotosmobilelab.network.request.Request;
import pl.ralderix.fotosmobilelab.network.response.Response;
import pl.ralderix.fotosmobilelab.utils.InternetConnection;

public class CallTask extends AsyncTask<Void, Result, Void> {

    private Context context;
    private Request request;
    private ResponseListener responseListener;

    public CallTask(Context context, Request request, ResponseListener responseListener) {
        this.context = context;
        this.request = request;
        this.responseListener = responseListener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A null request fails here on the background thread, not when the task is built.
        if (request == null) {
            throw new IllegalArgumentException("Request cannot be null");
        }
        if (!InternetConnection.isInternetConnection(context)) {
            publishProgress(new Result(request, Error.NO_INTERNET));
        } else {
            // Outcomes go through publishProgress because onProgressUpdate runs on the main
            // thread, where the listener is called.
            request.send(new Request.RequestListener() {
                @Override
                public void onSuccess(Response response) {
                    publishProgress(new Result(request, response));
                }

                @Override
                public void onError(Error error) {
                    publishProgress(new Result(request, error));
                }
            });
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Result... values) {
        Result result = values[0];
        if (result.getResponse() != null) {
            responseListener.onSuccess(result.getRequest(), result.getResponse());
        } else {
            // A Result that has neither a response nor an error is reported as FATAL.
            responseListener.onError(result.getRequest(), result.getError() != null ? result.getError() : Error.FATAL);
        }
    }
}
