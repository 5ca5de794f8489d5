/*
 * Declares the lab server's HTTP endpoints for Retrofit, which builds the implementation in
 * RemoteManager. Values go into URL path segments rather than query strings, so each must form a
 * usable segment. Only auth sends a JSON body, and only uploadPhoto sends a multipart body. Every
 * endpoint except uploadPhoto returns a parsed response type; uploadPhoto returns the raw body.
 */
package pl.ralderix.fotosmobilelab.network;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import pl.ralderix.fotosmobilelab.network.request.RequestAuth;
import pl.ralderix.fotosmobilelab.network.response.ResponseAuth;
import pl.ralderix.fotosmobilelab.network.response.ResponseCompanies;
import pl.ralderix.fotosmobilelab.network.response.ResponseEot;
import pl.ralderix.fotosmobilelab.network.response.ResponseGetFormats;
import pl.ralderix.fotosmobilelab.network.response.ResponseGetPapers;
import pl.ralderix.fotosmobilelab.network.response.ResponseOrderId;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface RemoteInterface {

    @GET("companies/{appKey}")
    Call<ResponseCompanies> getCompanies(@Path("appKey") String appKey);

    @GET("papers/{companyId}")
    Call<ResponseGetPapers> getPapers(@Path("companyId") long companyId);

    @GET("formats/{companyId}")
    Call<ResponseGetFormats> getFormats(@Path("companyId") long companyId);

    @POST("auth")
    Call<ResponseAuth> auth(@Body RequestAuth auth);

    /**
     * All five values go into the path, and Retrofit encodes the phone number string as a path
     * segment.
     */
    @GET("requestOrderId/{companyId}/{userId}/{quantity}/{timestamp}/{phoneNumber}")
    Call<ResponseOrderId> getOrderId(@Path("companyId") long companyId, @Path("userId") long userId, @Path("quantity") int quantity,
                                     @Path("timestamp") long timestamp, @Path("phoneNumber") String phoneNumber);

    /**
     * The photo file is sent as one multipart part, while the order, paper, format and quantity
     * are path segments.
     */
    @Multipart
    @POST("uploadPhoto/{orderId}/{paperId}/{formatId}/{quantity}")
    Call<ResponseBody> uploadPhoto(@Part MultipartBody.Part photo, @Path("orderId") long orderId, @Path("paperId") long paperId, @Path("formatId") long formatId, @Path("quantity") int quantity);

    @GET("eot/{orderId}")
    Call<ResponseEot> eot(@Path("orderId") long orderId);
}
