/*
 * Room entity for one social link row. Room builds rows through the no-argument constructor and
 * the public fields, while app code can use the two-argument constructor to create a link before
 * it is inserted.
 */
package com.eldavia.Database;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Room entity for taphere_sociallinks: one social site of the Tap Here page and its link.
 */
@Entity(tableName = "taphere_sociallinks")
public class TaphereSocialLinksModel {
    /**
     * A new object holds id 0, which autoGenerate treats as unset, so Room assigns the next id on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String site;

    public String link;

    public TaphereSocialLinksModel() {
    }

    @Ignore
    public TaphereSocialLinksModel(String site, String link) {
        this.site = site;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
