/*
 * Builds a fresh Retrofit instance on each call, with Gson turning JSON bodies into model objects.
 */
package com.eldavia.Util;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the hashtag and caption API ({@link ApiCallInterface}).
 */
public class DashboardAPIClient {

    public static Retrofit getClient() {
        // The eldavia.server system property overrides the default base URL.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("eldavia.server", "https://api.dashboard.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
