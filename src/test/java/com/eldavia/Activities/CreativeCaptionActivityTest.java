/*
 * Robolectric test of the caption screen. Typing into the edit field renders the first effect at
 * once, and tapping each effect row rewrites the output with that effect. Tapping the output then
 * copies it to the clipboard, or shows a toast when the input is empty.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreativeCaptionActivityTest {

    @Test
    public void eachEffectConvertsTheTextAndATapCopiesIt() {
        CreativeCaptionActivity activity = Robolectric.buildActivity(CreativeCaptionActivity.class).setup().get();
        EditText editText = activity.findViewById(R.id.editText);
        TextView output = activity.findViewById(R.id.textView);
        RecyclerView effects = activity.findViewById(R.id.recyclerView);

        editText.setText("Hi 2u");
        assertEquals("u2 iH", output.getText().toString());
        // The entries follow adapter positions 0 to 3. The third ends with a newline, so the
        // comparison is exact and includes it.
        String[] expected = {"u2 iH", "Hᴉ ᄅn", "nᄅ ᴉH\n", "Ⓗⓘ ②ⓤ"};
        for (int i = 0; i < expected.length; i++) {
            // RecyclerView binds its rows through the main looper; idling first makes
            // findViewHolderForAdapterPosition return a holder rather than null.
            ShadowLooper.idleMainLooper();
            effects.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text).performClick();
            assertEquals(expected[i], output.getText().toString());
        }
        // Picking effects leaves the action bar title at the caption string.
        assertEquals(activity.getString(R.string.caption_bubble), activity.getSupportActionBar().getTitle());

        output.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Ⓗⓘ ②ⓤ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With the field cleared, tapping the output shows the toast instead of copying.
        editText.setText("");
        output.performClick();
        assertEquals("Please enter text above to convert first.", ShadowToast.getTextOfLatestToast());
    }
}
