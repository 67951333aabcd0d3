/*
 * Checks that the space-adder screen spends one free use when it opens, and that it shows a
 * first-use overlay that can be dismissed. It also checks that the typed text is copied with its
 * line breaks marked so blank lines survive, and that the copy button gets its label back after a
 * delay.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.dageek.eldavia_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpaceAdderActivityTest {

    @Test
    public void copiesTheTextKeepingItsBlankLines() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences counts = context.getSharedPreferences(context.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE);
        // Three uses are left before the screen opens; the assertion below expects 2 once setup
        // has run.
        counts.edit().putInt(context.getString(R.string.UserModuleCount), 3).commit();
        SpaceAdderActivity activity = Robolectric.buildActivity(SpaceAdderActivity.class).setup().get();
        // one free use spent; the first-use overlay is shown
        assertEquals(2, counts.getInt(context.getString(R.string.UserModuleCount), 0));
        Dialog overlay = ShadowDialog.getLatestDialog();
        // The overlay is dismissed through its own button, and the next assertion confirms that it
        // closed.
        overlay.findViewById(R.id.got_it).performClick();
        assertFalse(overlay.isShowing());

        ((EditText) activity.findViewById(R.id.editText)).setText("Hello\n\nWorld\n");
        Button copy = activity.findViewById(R.id.copy_text);
        CharSequence label = copy.getText();
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each newline gets U+2063 placed before it. "Hello\n\nWorld\n" becomes Hello, marker,
        // newline, marker, newline, World, marker, newline, so the empty line now holds a
        // character.
        assertEquals("Hello\u2063\n\u2063\nWorld\u2063\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.copied_text), copy.getText().toString());
        // Advancing the main looper by two seconds runs the delayed reset of the button text,
        // which restores the label saved before the click.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(label, copy.getText());
    }
}
