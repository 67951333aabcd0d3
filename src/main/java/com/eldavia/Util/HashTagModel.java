package com.eldavia.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One hashtag of a category (its name without "#"), and whether the user selected it.
 */
public class HashTagModel {
    @Expose
    @SerializedName("name")
    public String name;

    public boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
