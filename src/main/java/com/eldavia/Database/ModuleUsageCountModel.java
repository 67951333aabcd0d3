package com.eldavia.Database;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Room entity for module_usage_count: how often each home module (by its tile id) was opened.
 * The id is the module's id, given by the caller, not generated.
 */
@Entity(tableName = "module_usage_count")
public class ModuleUsageCountModel {
    @PrimaryKey
    public int id;

    public int count;

    public ModuleUsageCountModel() {
    }

    @Ignore
    public ModuleUsageCountModel(int id, int count) {
        this.id = id;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
