/*
 * Base type for server calls: each subclass names its Type and, in send, runs itself
 * asynchronously and reports either a parsed Response or an Error to the given RequestListener.
 */
package pl.ralderix.fotosmobilelab.network.request;

import pl.ralderix.fotosmobilelab.network.Error;
import pl.ralderix.fotosmobilelab.network.response.Response;

public abstract class Request {

	public enum Type {
		COMPANIES,
		REGISTER,
		AUTH,
		GET_FORMATS,
		GET_PAPERS,
		GET_POINTS,
		GET_ORDERS,
		REQUEST_ORDER_ID,
		UPLOAD_ORDER,
		EOT
	}

	public interface RequestListener {
		void onSuccess(Response response);
		void onError(Error error);
	}

	public abstract Type getType();
	public abstract void send(RequestListener requestListener);

}
