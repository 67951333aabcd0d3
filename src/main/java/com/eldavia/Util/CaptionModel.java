package com.eldavia.Util;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A caption: a row of caption_table (the user's saved captions, keyed by the server's caption id)
 * and an item of the caption API's answer.
 */
@Entity(tableName = "caption_table")
public class CaptionModel {
    @PrimaryKey
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("caption")
    public String caption;

    /**
     * Selection state in a list; not stored.
     */
    @Ignore
    public boolean selected;

    public CaptionModel(int id, String caption) {
        this.id = id;
        this.caption = caption;
    }

    public int getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
