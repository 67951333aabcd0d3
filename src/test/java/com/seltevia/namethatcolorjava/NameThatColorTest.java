/*
 * Runs NameThatColor.getColorName under Robolectric so that it can read its colour table from the
 * application's assets, and checks the array it returns: the matched hex with a leading #, the
 * colour's name, and "true" or "false" for an exact match.
 */
package com.seltevia.namethatcolorjava;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NameThatColorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void namesExactAndNearestColoursFromTheAssetTable() {
        assertArrayEquals(new String[] {"#FF0000", "Red", "true"}, NameThatColor.getColorName(context, "ff0000"));
        // A near miss still names Red, but it gives the table entry's hex rather than the input
        // and a "false" flag.
        assertArrayEquals(new String[] {"#FF0000", "Red", "false"}, NameThatColor.getColorName(context, "#FE0102"));
        // a 3-digit value is doubled out before matching
        assertEquals("Dark Blue", NameThatColor.getColorName(context, "008")[1]);
        // A one-digit value still gives an array, with the bad input in the name slot, while the
        // five-character case below gives null.
        assertEquals("Invalid Color: #1", NameThatColor.getColorName(context, "#1")[1]);
    }

    @Test
    public void aFiveCharacterValueIsNotParsed() {
        // a typo of five characters, neither #RGB nor #RRGGBB
        assertNull(NameThatColor.getColorName(context, "#FF00"));
    }
}
