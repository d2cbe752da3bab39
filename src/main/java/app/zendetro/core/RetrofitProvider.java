/*
 * Builds one Retrofit instance on first use and reuses it for every service. Its OkHttp client
 * adds headers, runs RequestInterceptor, logs traffic in debug mode and connects directly to the
 * network. A Gson converter and the API base URL complete it.
 */
package app.zendetro.core;

import ir.elrira.zendetro.Zendetro;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {
    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Request and response bodies carry keys, so they are only logged in debug mode
            loggingInterceptor.setLevel(Zendetro.debugEnabled
                    ? HttpLoggingInterceptor.Level.BODY
                    : HttpLoggingInterceptor.Level.NONE);

            // Interceptors run in the order added, so the logger sees the headers and changes made
            // by the first two. Each timeout is 30 seconds, and Proxy.NO_PROXY bypasses any system
            // proxy setting.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new AuthHeaderInterceptor())
                    .addInterceptor(new RequestInterceptor())
                    .addInterceptor(loggingInterceptor)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl("https://backend.example/api/v1/app/")
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

    public static <T> T createService(Class<T> serviceClass) {
        return getRetrofit().create(serviceClass);
    }

    /**
     * Adds the query parameter key, whose value comes from DeviceInfo.getDeviceInfo for the same
     * key.
     */
    public static void addQueryParam(HttpUrl.Builder urlBuilder, String key) {
        String value = DeviceInfo.getDeviceInfo(key);
        urlBuilder.addQueryParameter(key, value);
    }
}
