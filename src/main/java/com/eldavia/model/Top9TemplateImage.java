/*
 * Serializable holder pairing a Bitmap with a text label and a premium flag.
 */
package com.eldavia.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Top9TemplateImage implements Serializable {
    public Bitmap bitmap;
    public String text;
    /**
     * The constructor does not set this flag, so it stays false until setPremium is called.
     */
    public boolean isPremium;

    public Top9TemplateImage(String text, Bitmap bitmap) {
        this.text = text;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getText() {
        return text;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public void setText(String text) {
        this.text = text;
    }
}
