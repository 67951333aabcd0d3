package com.eldavia.Activities;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

/**
 * Fetches a JSON document from a full URL, sending the given cookies.
 */
public interface API2Service {
    @GET
    Call<JsonElement> getResponse(@Url String url, @Header("Cookie") String cookie);
}
