/*
 * Loads the formats offered by one company, identified by companyId, and reports the parsed body
 * or Error.FATAL to the listener.
 */
package pl.ralderix.fotosmobilelab.network.request;

import pl.ralderix.fotosmobilelab.network.Error;
import pl.ralderix.fotosmobilelab.network.RemoteManager;
import pl.ralderix.fotosmobilelab.network.response.ResponseGetFormats;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestGetFormats extends Request {

	private final long companyId;

	public RequestGetFormats(long companyId) {
		this.companyId = companyId;
	}

	@Override
	public void send(final RequestListener listener) {
		// enqueue is asynchronous, so the listener is invoked later from Retrofit's callback
		// rather than before send returns.
		Call<ResponseGetFormats> call = RemoteManager.getRemoteInterface().getFormats(companyId);
		call.enqueue(new Callback<ResponseGetFormats>() {

			@Override
			public void onResponse(Call<ResponseGetFormats> call, Response<ResponseGetFormats> response) {
				// A reply with a non-2xx status is treated the same as a network failure.
				if (response.isSuccessful())
					listener.onSuccess(response.body());
				else
					listener.onError(Error.FATAL);
			}

			@Override
			public void onFailure(Call<ResponseGetFormats> call, Throwable t) {
				listener.onError(Error.FATAL);
			}
		});
	}

	@Override
	public Type getType() {
		return Type.GET_FORMATS;
	}
}
