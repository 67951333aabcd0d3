package com.eldavia.Util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends every request with a mobile browser's User-Agent, as the profile pages expect one.
 */
public class UserAgentInterceptor implements Interceptor {

    public static final String USER_AGENT =
            "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0 Mobile Safari/537.36";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder().header("User-Agent", USER_AGENT).build();
        return chain.proceed(request);
    }
}
