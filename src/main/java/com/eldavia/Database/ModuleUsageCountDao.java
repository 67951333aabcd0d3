/*
 * Declares Room access to the module_usage_count table: all rows by descending count, rows for one
 * id, and insert and update that replace a row on key conflict.
 */
package com.eldavia.Database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ModuleUsageCountDao {

    @Query("SELECT * FROM module_usage_count order by count desc")
    public List<ModuleUsageCountModel> getAllModuleUsageCount();

    /**
     * Returns a list, which is empty when no row has the id.
     */
    @Query("SELECT * FROM module_usage_count WHERE id = :id")
    public List<ModuleUsageCountModel> getModuleUsageCountById(int id );

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertModuleUsageCount(ModuleUsageCountModel... modelArray);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public void update(ModuleUsageCountModel... modelArray);
}
