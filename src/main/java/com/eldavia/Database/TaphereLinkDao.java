/*
 * Declares Room access to the taphere_links table: read all rows or watch one by id, insert or
 * update with replace on conflict, delete given rows, or clear the table.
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
public interface TaphereLinkDao {

    @Query("SELECT * FROM taphere_links")
    public List<TaphereLinksModel> getAllTaphereLinks();

    /**
     * The LiveData emits null when no row has the id, and updates after the table changes.
     */
    @Query("SELECT * FROM taphere_links WHERE id = :id")
    public LiveData<TaphereLinksModel> getTaphereLinksById(int id );

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertTaphereLinks(TaphereLinksModel... modelArray);

    @Delete
    public void deleteTaphereLink(TaphereLinksModel... modelArray);

    @Query("DELETE FROM taphere_links")
    void deleteAllTaphereLinks();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public void update(TaphereLinksModel... modelArray);
}
