/*
 * Serializable holder for a repost layout choice. It stores either a layout id or an image id, or
 * a background colour and text colour string, with a getter and setter for each.
 */
package com.eldavia.model;

import java.io.Serializable;

public class RepostLayoutModel implements Serializable {
    public int layoutId;
    public int imageId;
    public String color;
    public String txtColor;

    /**
     * The flag picks the field: new RepostLayoutModel(5, false) sets imageId to 5 and leaves
     * layoutId at 0.
     */
    public RepostLayoutModel(int layoutId, boolean layout) {
        if (layout)
            this.layoutId = layoutId;
        else this.imageId = layoutId;
    }

    public RepostLayoutModel(String color) {
        this.color = color;
        // Only this constructor gives txtColor a fixed default.
        txtColor = "#FFFFFF";
    }

    public RepostLayoutModel(String color, String txtColor) {
        this.color = color;
        this.txtColor = txtColor;
    }

    public String getColor() {
        return color;
    }

    public int getImageId() {
        return imageId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }
}
