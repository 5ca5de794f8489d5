/*
 * Fetches the list of companies for an application key through the remote interface. It hands the
 * parsed body to the listener on a 2xx reply and Error.FATAL otherwise.
 */
package pl.ralderix.fotosmobilelab.network.request;

import pl.ralderix.fotosmobilelab.network.Error;
import pl.ralderix.fotosmobilelab.network.RemoteManager;
import pl.ralderix.fotosmobilelab.network.response.ResponseCompanies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestCompanies extends Request {

	private final String appKey;

	public RequestCompanies(String appKey) {
		this.appKey = appKey;
	}

	@Override
	public void send(final RequestListener listener) {
		Call<ResponseCompanies> call = RemoteManager.getRemoteInterface().getCompanies(appKey);
		call.enqueue(new Callback<ResponseCompanies>() {

			@Override
			public void onResponse(Call<ResponseCompanies> call, Response<ResponseCompanies> response) {
				// isSuccessful covers only 2xx codes; a network failure goes to onFailure, which
				// reports the same Error.FATAL.
				if (response.isSuccessful())
					listener.onSuccess(response.body());
				else
					listener.onError(Error.FATAL);
			}

			@Override
			public void onFailure(Call<ResponseCompanies> call, Throwable t) {
				listener.onError(Error.FATAL);
			}
		});
	}

	@Override
	public Type getType() {
		return Type.COMPANIES;
	}
}
