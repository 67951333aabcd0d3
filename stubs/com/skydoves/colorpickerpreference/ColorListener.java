/*
 * Stand-in for the colour-picker library's ColorListener (not in the served
 * colorpickerpreference 2.0.6): told each colour the picker selects.
 */
package com.skydoves.colorpickerpreference;

public interface ColorListener {
    void onColorSelected(ColorEnvelope colorEnvelope);
}
