/*
 * Asks the server for an order id by sending company, user, timestamp, quantity and phone number.
 * The fields are fixed at construction and exposed through getters, and the parsed reply or
 * Error.FATAL goes to the listener.
 */
package pl.ralderix.fotosmobilelab.network.request;

import pl.ralderix.fotosmobilelab.network.Error;
import pl.ralderix.fotosmobilelab.network.RemoteManager;
import pl.ralderix.fotosmobilelab.network.response.ResponseOrderId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestOrderId extends Request {

	private final long companyId;
	private final long userId;
	private final long timestamp;
	private final int quantity;
	private final String phoneNumber;

	/**
	 * Values are stored as given, with no checks on range or null.
	 */
	public RequestOrderId(long companyId, long userId, long timestamp, int quantity, String phoneNumber) {
		this.companyId = companyId;
		this.userId = userId;
		this.timestamp = timestamp;
		this.quantity = quantity;
		this.phoneNumber = phoneNumber;
	}

	public long getCompanyId() {
		return companyId;
	}

	public long getUserId() {
		return userId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public void send(final RequestListener listener) {
		// Arguments go in the order company, user, quantity, timestamp, phone, so quantity comes
		// before timestamp here, unlike in the constructor.
		Call<ResponseOrderId> call = RemoteManager.getRemoteInterface().getOrderId(
				companyId, userId, quantity, timestamp, phoneNumber);
		call.enqueue(new Callback<ResponseOrderId>() {

			@Override
			public void onResponse(Call<ResponseOrderId> call, Response<ResponseOrderId> response) {
				// Non-2xx statuses and transport failures both report Error.FATAL.
				if (response.isSuccessful())
					listener.onSuccess(response.body());
				else
					listener.onError(Error.FATAL);
			}

			@Override
			public void onFailure(Call<ResponseOrderId> call, Throwable t) {
				listener.onError(Error.FATAL);
			}
		});
	}

	@Override
	public Type getType() {
		return Type.REQUEST_ORDER_ID;
	}
}
