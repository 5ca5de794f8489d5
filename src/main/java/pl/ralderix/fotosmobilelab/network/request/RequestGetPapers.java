/*
 * Loads the paper types for one company by companyId and passes either the parsed body or
 * Error.FATAL to the listener.
 */
package pl.ralderix.fotosmobilelab.network.request;

import pl.ralderix.fotosmobilelab.network.Error;
import pl.ralderix.fotosmobilelab.network.RemoteManager;
import pl.ralderix.fotosmobilelab.network.response.ResponseGetPapers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestGetPapers extends Request {

	private final long companyId;

	public RequestGetPapers(long companyId) {
		this.companyId = companyId;
	}

	@Override
	public void send(final RequestListener listener) {
		// Only the company id is sent; the call runs asynchronously, and send returns before any
		// listener method is called.
		Call<ResponseGetPapers> call = RemoteManager.getRemoteInterface().getPapers(companyId);
		call.enqueue(new Callback<ResponseGetPapers>() {

			@Override
			public void onResponse(Call<ResponseGetPapers> call, Response<ResponseGetPapers> response) {
				// response.body() is handed on as is whenever the status is 2xx.
				if (response.isSuccessful())
					listener.onSuccess(response.body());
				else
					listener.onError(Error.FATAL);
			}

			@Override
			public void onFailure(Call<ResponseGetPapers> call, Throwable t) {
				listener.onError(Error.FATAL);
			}
		});
	}

	@Override
	public Type getType() {
		return Type.GET_PAPERS;
	}
}
