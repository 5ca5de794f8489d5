/*
 * Response holding only the numeric id of an order.
 */
package pl.ralderix.fotosmobilelab.network.response;

public class ResponseOrderId extends Response {

    private long orderId;

    public long getOrderId() {
        return orderId;
    }
}
