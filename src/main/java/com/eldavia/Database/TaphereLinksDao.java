/*
 * Declares Room access to taphere_links like TaphereLinkDao, but reads all rows with the highest
 * id first and names the row delete deleteTaphereLinks. Both list methods run the same query, and
 * the LiveData read emits null when no row has the id.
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
public interface TaphereLinksDao {

    @Query("SELECT * FROM taphere_links order by id DESC")
    public List<TaphereLinksModel> getAllTaphereLinks2();

    @Query("SELECT * FROM taphere_links order by id DESC")
    public List<TaphereLinksModel> getAllTaphereLinksDesc();

    @Query("SELECT * FROM taphere_links WHERE id = :id")
    public LiveData<TaphereLinksModel> getTaphereLinksById(int id );

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertTaphereLinks(TaphereLinksModel... modelArray);

    @Delete
    public void deleteTaphereLinks(TaphereLinksModel... modelArray);

    @Query("DELETE FROM taphere_links")
    void deleteAllTaphereLinks();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public void update(TaphereLinksModel... modelArray);
}
