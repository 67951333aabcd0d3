package com.eldavia.Util;

import androidx.annotation.NonNull;
import androidx.paging.DataSource;

/**
 * Hands the caption data source it was built with to the paged list.
 */
public class CaptionDataSourceFactory extends DataSource.Factory<Integer, CaptionModel> {
    public ItemKeyedCaptionDataSource itemKeyedCaptionDataSource;

    public CaptionDataSourceFactory(ItemKeyedCaptionDataSource itemKeyedCaptionDataSource) {
        this.itemKeyedCaptionDataSource = itemKeyedCaptionDataSource;
    }

    @NonNull
    @Override
    public DataSource<Integer, CaptionModel> create() {
        return itemKeyedCaptionDataSource;
    }
}
