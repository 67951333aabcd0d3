package com.eldavia.Util;

/**
 * One colour swatch of the keyboard's sticker tint row, as a "#rrggbb" string.
 */
public class MyColorListData {

    private final String color;

    public MyColorListData(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }
}
