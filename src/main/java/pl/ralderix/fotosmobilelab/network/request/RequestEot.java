/*
 * Sends an EOT call for one order id and relays the outcome: the parsed body on a 2xx reply,
 * Error.FATAL on any other status or on a transport failure.
 */
package pl.ralderix.fotosmobilelab.network.request;

import pl.ralderix.fotosmobilelab.network.Error;
import pl.ralderix.fotosmobilelab.network.RemoteManager;
import pl.ralderix.fotosmobilelab.network.response.ResponseEot;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestEot extends Request {
    /**
     * Identifies the order the call is made for; it is the only value sent.
     */
    private final long orderId;

    public RequestEot(long orderId) {
        this.orderId = orderId;
    }

    @Override
    public void send(final RequestListener requestListener) {
        // enqueue runs the call off the calling thread and returns at once, so send never blocks
        // waiting for the server.
        Call<ResponseEot> call = RemoteManager.getRemoteInterface().eot(orderId);
        call.enqueue(new Callback<ResponseEot>() {
            @Override
            public void onResponse(Call<ResponseEot> call, Response<ResponseEot> response) {
                if (response.isSuccessful())
                    requestListener.onSuccess(response.body());
                else
                    requestListener.onError(Error.FATAL);
            }

            @Override
            public void onFailure(Call<ResponseEot> call, Throwable t) {
                requestListener.onError(Error.FATAL);
            }
        });
    }

    @Override
    public Type getType() {
        return Type.EOT;
    }


}
