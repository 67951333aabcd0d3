/*
 * Stand-in for the colour-picker library's ColorEnvelope, which the served
 * com.github.skydoves:colorpickerpreference 2.0.6 does not hold: one picked colour, as an ARGB int
 * and as its RRGGBB hex text.
 */
package com.skydoves.colorpickerpreference;

import java.util.Locale;

public class ColorEnvelope {

    private final int color;

    public ColorEnvelope(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** The colour as six upper-case hex digits, without '#' and alpha, e.g. "FF8000". */
    public String getColorHtml() {
        return String.format(Locale.US, "%06X", color & 0xFFFFFF);
    }
}
