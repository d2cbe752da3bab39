/*
 * Adds fixed JSON and encoding headers plus the app token and device key to every outgoing
 * request, by rebuilding the request before passing it down the OkHttp chain.
 */
package app.zendetro.core;

import androidx.annotation.NonNull;

import ir.elrira.zendetro.Zendetro;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder();

        builder.addHeader("Content-Encoding", "gzip, deflate");
        builder.addHeader("Accept", "application/json");
        builder.addHeader("App-Key", Zendetro.token);
        // Fall back to the stored device key when none is cached yet
        if (AppUtils.isEmpty(Zendetro.deviceKey)) {
            // Until registration stores an id, getAppId returns empty and this lookup repeats on
            // each request.
            Zendetro.deviceKey = PreferenceStore.getAppId();
        }
        builder.addHeader("Device-Key", Zendetro.deviceKey);

        return chain.proceed(builder.build());
    }
}
