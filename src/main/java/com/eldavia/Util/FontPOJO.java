package com.eldavia.Util;

import androidx.annotation.FontRes;

import com.dageek.eldavia_android.R;

import java.util.ArrayList;

/**
 * A font offered for the text of a layout: its tab name and its font resource.
 */
public class FontPOJO {

    private final String name;
    private final int fontResource;

    public FontPOJO(String name, @FontRes int fontResource) {
        this.name = name;
        this.fontResource = fontResource;
    }

    /** The fonts in tab order. */
    public static ArrayList<FontPOJO> getAllFonts() {
        ArrayList<FontPOJO> fonts = new ArrayList<>();
        fonts.add(new FontPOJO("Medium", R.font.manrope_medium));
        fonts.add(new FontPOJO("Semibold", R.font.manrope_semibold));
        return fonts;
    }

    public String getName() {
        return name;
    }

    @FontRes
    public int getFontResource() {
        return fontResource;
    }
}
