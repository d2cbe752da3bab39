/*
 * An OkHttp interceptor that changes only the URL of each request before it is sent. It copies the
 * original URL into a builder and lets RetrofitProvider.addQueryParam fill in four named
 * parameters. It then proceeds down the chain with a rebuilt request that keeps the original
 * method, headers and body.
 */
package app.zendetro.core;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the platform, SDK version, app version and package query parameters to every outgoing
 * request.
 */
public final class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request original = chain.request();
        HttpUrl.Builder urlBuilder = original.url().newBuilder();
        RetrofitProvider.addQueryParam(urlBuilder, "platform");
        RetrofitProvider.addQueryParam(urlBuilder, "sdk_version");
        RetrofitProvider.addQueryParam(urlBuilder, "app_version");
        RetrofitProvider.addQueryParam(urlBuilder, "package");

        return chain.proceed(original.newBuilder().url(urlBuilder.build()).build());
    }
}
