/*
 * Checks the fonts screen against the stub backend. TestBackend.start runs before the activity is
 * built so the font list loads from the stub. Once three fonts have arrived, the row at position 1
 * shows the typed text in its font, and that row's button copies the same text.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreativeFontsActivityTest {

    @Test
    public void showsTheTextInEachFontAndCopiesOne() {
        TestBackend.start();
        CreativeFontsActivity activity = Robolectric.buildActivity(CreativeFontsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The font list arrives asynchronously, so the test polls until all three rows are in the
        // adapter before rendering one.
        TestBackend.await(() -> list.getAdapter().getCount() == 3);

        ((EditText) activity.findViewById(R.id.editText)).setText("Hi 2");
        // A null convertView makes the adapter inflate a fresh row, which picks up the text
        // already typed into the edit field.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("𝓗𝓲 2", ((TextView) row.findViewById(R.id.fontText)).getText().toString());
        row.findViewById(R.id.fontButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("𝓗𝓲 2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
