/*
 * Room DAO for the taphere_profile table. Inserts, updates and deletes take any number of rows at
 * once. Reads come either as LiveData, which Room refreshes when the table changes, or as a plain
 * list that is queried on the calling thread.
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

/**
 * Access to taphere_profile, the user's Tap Here page profile.
 */
@Dao
public interface TaphereProfileDao {

    /**
     * With REPLACE, an inserted row whose primary key already exists replaces the stored row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTaphereProfile(TaphereProfileModel... args);

    @Delete
    void deleteTaphereProfile(TaphereProfileModel... args);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(TaphereProfileModel... args);

    @Query("DELETE FROM taphere_profile")
    void deleteAllTaphereProfile();

    @Query("SELECT * FROM taphere_profile")
    LiveData<List<TaphereProfileModel>> getAllTaphereProfile();

    @Query("SELECT * FROM taphere_profile")
    List<TaphereProfileModel> getAllTaphereProfile2();

    /**
     * Emits null while no row has this id.
     */
    @Query("SELECT * FROM taphere_profile WHERE id = :id")
    LiveData<TaphereProfileModel> getTaphereProfileById(int id);
}
