/*
 * Builds, once at class load, the shared OkHttp client, the Retrofit instance and its
 * RemoteInterface proxy, and hands them out through static getters. The base URL comes from a
 * system property with ROOT as the fallback, and JSON is converted with Gson.
 */
package pl.ralderix.fotosmobilelab.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RemoteManager {

    private static final RemoteManager instance = new RemoteManager();
    private static final String TAG = RemoteManager.class.getCanonicalName();
    /**
     * The default root; the system property mobilelab.api.root points the app at another server.
     */
    private static final String ROOT = "https://api.printlab.example/mobilelab/v1/";

    private Retrofit retrofit;
    private RemoteInterface remoteInterface;

    private RemoteManager() {

        // Connect, write and read each time out after 20 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("mobilelab.api.root", ROOT))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        // create returns a proxy that turns each RemoteInterface method call into an HTTP call.
        remoteInterface = retrofit.create(RemoteInterface.class);
    }

    public static Retrofit retrofit() {
        return instance.retrofit;
    }

    public static RemoteInterface getRemoteInterface() {
        return instance.remoteInterface;
    }

    private HttpLoggingInterceptor getInterceptor() {
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }
}
