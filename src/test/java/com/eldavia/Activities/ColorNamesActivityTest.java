/*
 * Drives ColorNamesActivity under Robolectric with native graphics, so the generated stripe images
 * decode and the picker reads real pixels. Each test builds the activity through setup() and then
 * idles the main looper, so that posted work, such as the first pick at the centre, runs before
 * the assertions. The tests cover a shared image, an image passed as intent data, and the
 * follow-us dialog followed by the premium screen.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dageek.eldavia_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorNamesActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aSharedImageNamesTheTappedColourWithReadableTextAndCopiesTheName() throws Exception {
        Application app = ImageTestSupport.device(3);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, ImageTestSupport.stripes(app, 300, 100, Color.RED, Color.WHITE, Color.BLACK));
        // Checks that the manifest lets the activity receive an image share, and only then starts
        // it explicitly with that same intent.
        assertTrue(app.getPackageManager().queryIntentActivities(share, 0).stream()
                .anyMatch(target -> target.activityInfo.name.equals(ColorNamesActivity.class.getName())));
        ColorNamesActivity activity = Robolectric.buildActivity(ColorNamesActivity.class,
                share.setClass(app, ColorNamesActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the centre is picked first: white, in black text
        assertEquals("#FFFFFF", text(activity, R.id.color_value));
        assertEquals("White", text(activity, R.id.color_name));
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.color_name)).getCurrentTextColor());

        View picker = activity.findViewById(R.id.colorPickerView);
        // The event's times and meta state are all 0. A sixth of the width lands in the first of
        // the three bands and half the width in the middle one, which is where red and white are
        // expected.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() / 6f, picker.getHeight() / 2f, 0));
        assertEquals("#FF0000", text(activity, R.id.color_value));
        assertEquals("Red", text(activity, R.id.color_name));
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.color_name)).getCurrentTextColor());

        activity.findViewById(R.id.copy_iv).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Red", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.copied_text).getVisibility());
        // Starting from 3, one run of the screen with two picks and a copy leaves 2.
        assertEquals(2, ImageTestSupport.uses(app));
    }

    @Test
    public void anImagePickedOnTheHomeScreenComesAsDataAndItsCentreIsNamed() throws Exception {
        Application app = ImageTestSupport.device(3);
        // The image URI comes as the intent's data rather than as EXTRA_STREAM, and a
        // single-colour 90x90 image makes the centre blue.
        Intent home = new Intent(app, ColorNamesActivity.class).setData(ImageTestSupport.stripes(app, 90, 90, Color.BLUE));
        ColorNamesActivity activity = Robolectric.buildActivity(ColorNamesActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#0000FF", text(activity, R.id.color_value));
        assertEquals("Blue", text(activity, R.id.color_name));
    }

    @Test
    public void withNoUsesLeftTheFollowUsDialogComesOnceThenThePremiumScreen() throws Exception {
        Application app = ImageTestSupport.device(0);
        ColorNamesActivity activity = Robolectric.buildActivity(ColorNamesActivity.class).setup().get();
        // The dialog is already showing after setup, without any image having been given.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.followUsDialogBtn).performClick();
        ShadowActivity.IntentForResult follow = shadowOf(activity).getNextStartedActivityForResult();
        // 587 is the follow-us request code, and receiving its result is what closes the dialog.
        assertEquals(587, follow.requestCode);
        assertEquals(Intent.ACTION_VIEW, follow.intent.getAction());
        shadowOf(activity).receiveResult(follow.intent, Activity.RESULT_OK, null);
        assertFalse(dialog.isShowing());

        // The flag that the button saved in preferences is still set for this second start, which
        // goes straight to the premium screen and finishes.
        ColorNamesActivity again = Robolectric.buildActivity(ColorNamesActivity.class).setup().get();
        Intent premium = shadowOf(again).getNextStartedActivity();
        assertEquals(PremiumPurchaseActivity.class.getName(), premium.getComponent().getClassName());
        // The extra holds the activity's simple class name.
        assertEquals("ColorNamesActivity", premium.getStringExtra("className"));
        assertTrue(again.isFinishing());
    }
}
