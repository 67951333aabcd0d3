package com.eldavia.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the hashtag and caption API, resolved against the base URL of
 * DashboardAPIClient.
 */
public interface ApiCallInterface {

    @GET("hashtags/categories")
    Call<List<CategoriesModel>> retrieveCatData();

    @GET("hashtags/categories/search")
    Call<List<CategoriesModel>> searchHashtagsByName(@Query("name") String name);

    @GET("hashtags/categories/{id}/hashtags")
    Call<List<HashTagModel>> getAllHashTagsById(@Path("id") int categoryId, @Query("limit") int limit);

    /**
     * Pages count from 1.
     */
    @GET("captions")
    Call<List<CaptionModel>> getCaption(@Query("query") String query, @Query("perPage") int perPage,
                                        @Query("page") int page);
}
