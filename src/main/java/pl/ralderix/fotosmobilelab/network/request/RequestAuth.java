/*
 * Authenticates against the server with either a login and password or a third-party token. The
 * whole request object goes to the remote interface's auth call, and the result goes to a
 * listener.
 */
package pl.ralderix.fotosmobilelab.network.request;

import pl.ralderix.fotosmobilelab.model.User;
import pl.ralderix.fotosmobilelab.network.Error;
import pl.ralderix.fotosmobilelab.network.RemoteManager;
import pl.ralderix.fotosmobilelab.network.response.ResponseAuth;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestAuth extends Request {

	private String login;
	private String password;
	private String token;
	private long companyId;

	private int type;

	/**
	 * Password login: the token stays null and the account type is always PHOTO_LAB.
	 */
	public RequestAuth(String login, String password, long companyId) {
		this.login = login;
		this.password = password;
		this.token = null;
		this.companyId = companyId;

		this.type = User.AccountType.PHOTO_LAB.getValue();
	}

	/**
	 * Token login: login and password stay null, and the caller supplies the account type, e.g.
	 * FACEBOOK or GOOGLE from the login handlers.
	 */
	public RequestAuth(String token, long companyId, int type) {
		this.login = null;
		this.password = null;
		this.token = token;
		this.companyId = companyId;

		this.type = type;
	}

	@Override
	public void send(final RequestListener listener) {

        Call<ResponseAuth> call = RemoteManager.getRemoteInterface().auth(this);
        call.enqueue(new Callback<ResponseAuth>() {

            @Override
            public void onResponse(Call<ResponseAuth> call, Response<ResponseAuth> response) {
                // Any non-2xx HTTP status and any transport failure both become Error.FATAL, so
                // listeners cannot tell them apart.
                if (response.isSuccessful()) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onError(Error.FATAL);
                }
            }

            @Override
            public void onFailure(Call<ResponseAuth> call, Throwable t) {
                listener.onError(Error.FATAL);
            }
        });
	}

	@Override
	public Type getType() {
		return Type.AUTH;
	}
}
