/*
 * Holds one row of taphere_profile: the Room annotations map each public field to a column, and
 * the DAO reads and writes the row through the getters and setters. The class is Serializable, and
 * Gson's Expose marks the six string fields but not id.
 */
package com.eldavia.Database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Entity(tableName = "taphere_profile")
public class TaphereProfileModel implements Serializable {
    /**
     * The default of 0 means the row is not stored yet: the insert statement turns 0 into NULL so
     * SQLite picks the id, and the DAO's insert does not write that id back here.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    @Expose

    public String name;
    @Expose

    public String instaUsername;
    @Expose

    public String description;
    @Expose

    public String dp;
    @Expose

    public String taphereUrl;
    @Expose

    public String theme;

    public String getDescription() {
        return this.description;
    }

    public String getDp() {
        return this.dp;
    }

    public int getId() {
        return this.id;
    }

    public String getInstaUsername() {
        return this.instaUsername;
    }

    public String getName() {
        return this.name;
    }

    public String getTaphereUrl() {
        return this.taphereUrl;
    }

    public String getTheme() {
        return this.theme;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstaUsername(String instaUsername) {
        this.instaUsername = instaUsername;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaphereUrl(String taphereUrl) {
        this.taphereUrl = taphereUrl;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
