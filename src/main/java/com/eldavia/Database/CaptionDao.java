/*
 * Declares caption_table access: varargs insert, update and delete, a wipe of all rows, and two
 * LiveData reads that re-run when the table changes.
 */
package com.eldavia.Database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.eldavia.Util.CaptionModel;

import java.util.List;

@Dao
public interface CaptionDao {
    /**
     * REPLACE overwrites any stored caption whose id matches an inserted one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CaptionModel... captionModels);

    @Query("SELECT * FROM caption_table")
    LiveData<List<CaptionModel>> getAll();

    @Delete
    void delete(CaptionModel... captionModels);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(CaptionModel... captionModels);

    @Query("DELETE FROM caption_table")
    void deleteAll();

    /**
     * text is matched as given, so callers add wildcards; for example, "%sale%" matches any
     * caption containing sale.
     */
    @Query("SELECT * FROM caption_table WHERE caption LIKE :text")
    LiveData<List<CaptionModel>> search(String text);
}
