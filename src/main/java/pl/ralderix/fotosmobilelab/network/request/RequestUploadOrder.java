/*
 * Wraps an Order so it can travel as an UPLOAD_ORDER request; the order is held as given and read
 * back with getOrder.
 */
package pl.ralderix.fotosmobilelab.network.request;

import pl.ralderix.fotosmobilelab.model.Order;

public class RequestUploadOrder extends Request {

	private final Order order;

	public RequestUploadOrder(Order order) {
		this.order = order;
	}

	public Order getOrder() {
		return order;
	}

	@Override
	public Type getType() {
		return Type.UPLOAD_ORDER;
	}

	@Override
	public void send(RequestListener requestListener) {

	}
}
