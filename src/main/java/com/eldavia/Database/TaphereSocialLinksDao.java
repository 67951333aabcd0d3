/*
 * Declares the Room operations on taphere_sociallinks: writes that take any number of models, a
 * clear-all, and reads returned either as LiveData that refreshes on table changes or as a
 * one-time list.
 */
package com.eldavia.Database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface TaphereSocialLinksDao {
    /**
     * REPLACE gives INSERT OR REPLACE.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTaphereSocialLinks(TaphereSocialLinksModel... models);

    /**
     * Rows are matched by id alone.
     */
    @Delete
    void deleteTaphereSocialLinks(TaphereSocialLinksModel... models);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(TaphereSocialLinksModel... models);

    @Query("DELETE FROM taphere_sociallinks")
    void deleteAllTaphereSocialLinks();

    @Query("SELECT * FROM taphere_sociallinks")
    LiveData<List<TaphereSocialLinksModel>> getAllTaphereSocialLinks();

    @Query("SELECT * FROM taphere_sociallinks")
    List<TaphereSocialLinksModel> getAllTaphereSocialLinks2();

    /**
     * Emits null while no row has this id.
     */
    @Query("SELECT * FROM taphere_sociallinks WHERE id = :id")
    LiveData<TaphereSocialLinksModel> getTaphereSocialLinksById(int id);
}
