package com.eldavia.Util;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.ItemKeyedDataSource;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemKeyedCaptionDataSource extends ItemKeyedDataSource<Integer, CaptionModel> {

    public int mCurrentPage = 1;

    public int mResultPerPage;

    public String mSearchQuery;

    public ApiCallInterface mApiCallInterface;

    public MutableLiveData<Integer> initialRequestSize = new MutableLiveData<>();

    /**
     * Set initial result on -1.
     *
     * @param mApiCallInterface Retrofit instance of api interface.
     * @param mSearchQuery      Caption search query.
     * @param mResultPerPage    Set result per page.
     */
    public ItemKeyedCaptionDataSource(ApiCallInterface mApiCallInterface, String mSearchQuery,
                                      int mResultPerPage) {
        this.mApiCallInterface = mApiCallInterface;
        this.mSearchQuery = mSearchQuery;
        this.mResultPerPage = mResultPerPage;

        // -1 means no answer yet, 0 means a failed or empty first load, and a positive value is
        // the size of the first page.
        initialRequestSize.postValue(-1);
    }

    /**
     * Return initial request size from server.
     */
    public LiveData<Integer> getInitialRequestSize() {
        return initialRequestSize;
    }

    /**
     * Loads the first page.
     *
     * @param params   Params of key and size.
     * @param callback Return data with key and size.
     */
    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Integer> params, @NonNull
    final LoadInitialCallback<CaptionModel> callback) {

        mApiCallInterface.getCaption(mSearchQuery, mResultPerPage, mCurrentPage).enqueue(new Callback<List<CaptionModel>>() {
            @Override
            public void onFailure(Call<List<CaptionModel>> call, Throwable t) {
                call.cancel();
                initialRequestSize.postValue(0);
            }

            @Override
            public void onResponse(Call<List<CaptionModel>> call, Response<List<CaptionModel>> response) {
                // return initial data
                if (response != null && response.isSuccessful()) {
                    List<CaptionModel> list = response.body();
                    // The page counter is shared by the initial and append loads, so each
                    // successful response moves to the next page; a failed call leaves it in place
                    // so the same page is requested again.
                    mCurrentPage++;
                    // A successful response with no body counts as zero results, and
                    // callback.onResult gets an empty list.
                    initialRequestSize.postValue(list != null ? list.size() : 0);
                    callback.onResult(list != null ? list : Collections.<CaptionModel>emptyList());
                } else {
                    initialRequestSize.postValue(0);
                }
            }
        });

    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<CaptionModel> callback) {
        // ignored, pages are only appended after the initial load
    }

    /**
     * Loads the next page.
     */
    @Override
    public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull final LoadCallback<CaptionModel> callback) {
        mApiCallInterface.getCaption(mSearchQuery, mResultPerPage, mCurrentPage).enqueue(new Callback<List<CaptionModel>>() {
            @Override
            public void onFailure(Call<List<CaptionModel>> call, Throwable t) {
                // A failed append posts nothing and does not call the callback, so that page is
                // not retried by this source.
                call.cancel();
            }

            @Override
            public void onResponse(Call<List<CaptionModel>> call, Response<List<CaptionModel>> response) {
                if (response != null && response.isSuccessful()) {
                    List<CaptionModel> list = response.body();
                    mCurrentPage++;
                    callback.onResult(list != null ? list : Collections.<CaptionModel>emptyList());
                }
            }
        });
    }

    /**
     * Get caption id.
     */
    @NonNull
    @Override
    public Integer getKey(@NonNull CaptionModel item) {
        // Keys are caption ids, but the next request uses mCurrentPage, not this key.
        return item.getId();
    }
}
