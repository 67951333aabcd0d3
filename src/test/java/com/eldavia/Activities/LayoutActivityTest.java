/*
 * Exercises LayoutActivity's collage templates under native graphics. Its sliding panel lists
 * templates in mRecyclerView. Tapping one lays out placeholders and collapses the panel, and
 * tapping a placeholder starts a chooser for a photo. The save menu item writes the card into
 * DCIM. The tests cover a pick that survives recreation, a cancelled pick, and the whole path of
 * filling, styling and saving, which is checked by decoding the saved file.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dageek.eldavia_android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutActivityTest {

    private static void drag(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        // The listener is called again with fromUser set to true, as a real drag would report it,
        // because a setProgress call from code reports false.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
    }

    @Test
    public void eachTemplateComesBackAndStillPicksItsPhotoAfterTheScreenIsRecreated() {
        // slots[i] is the placeholder id that template i shows; templates 0, 2 and 3 use the same
        // id.
        int[] slots = {R.id.image_placeholder_layout, R.id.image_placeholder_layout_1, R.id.image_placeholder_layout, R.id.image_placeholder_layout};
        for (int position = 0; position < slots.length; position++) {
            ActivityController<LayoutActivity> controller = Robolectric.buildActivity(LayoutActivity.class).setup();
            // A template is chosen before recreation, and idling lets its layout be built.
            controller.get().mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.filter_image_view).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            controller.recreate(); // as on a rotation
            LayoutActivity activity = controller.get();
            activity.onBackPressed(); // collapses the template picker the new screen opens with
            activity.findViewById(slots[position]).performClick();
            // A chooser started for result shows that the slot shown after recreation still
            // handles clicks.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        }
    }

    @Test
    public void aPickThatReturnsNoImageLeavesTheSlotEmpty() {
        LayoutActivity activity = Robolectric.buildActivity(LayoutActivity.class).setup().get();
        activity.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.image_placeholder_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick with no data must leave the empty placeholder showing.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_placeholder_layout).getVisibility());
    }

    @Test
    public void anImageAndTextTemplateIsFilledStyledAndSavedAsA4by5Card() throws Exception {
        Application app = ImageTestSupport.device(3);
        LayoutActivity activity = Robolectric.buildActivity(LayoutActivity.class).setup().get();
        // The template panel starts expanded.
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, activity.getPanelState());
        shadowOf(activity).clickMenuItem(R.id.save); // no template yet: nothing is saved
        shadowOf(Looper.getMainLooper()).idle();
        // Template 2 holds both an image slot and a text field, which the rest of this test fills.
        activity.mRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.filter_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, activity.getPanelState());

        activity.findViewById(R.id.image_placeholder_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ImageTestSupport.stripes(app, 400, 400, Color.RED)));
        // After a successful pick, the image holder becomes visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_holder).getVisibility());

        // the slot's sheet: no saturation left, so the red photo turns grey
        activity.findViewById(R.id.edit_image_view).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) sheet.findViewById(R.id.image_saturation)).setProgress(0);

        EditText text = activity.findViewById(R.id.edit_text);
        text.setText("Hello");
        TabLayout fonts = activity.findViewById(R.id.tabLayout);
        fonts.getTabAt(1).select();
        // Each font tab uses a custom TextView carrying the tab's own text, and selecting tab 1
        // switches the field to Manrope SemiBold.
        assertEquals(fonts.getTabAt(1).getText().toString(), ((TextView) fonts.getTabAt(1).getCustomView()).getText().toString());
        assertEquals(ResourcesCompat.getFont(app, R.font.manrope_semibold), text.getTypeface());
        // As the asserts below show, 90 on the size bar gives 30 sp (the text size in px is 30 ×
        // scaledDensity), and 200 on the spacing bar gives a letter spacing of 0.2.
        drag(activity.findViewById(R.id.seekbar_text_size), 90);
        drag(activity.findViewById(R.id.seekbar_text_spacing), 200);
        assertEquals(0.2f, text.getLetterSpacing(), 0.001f);
        assertEquals(30 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.5f);

        // Pending main-thread work is run before saving, so the card is drawn with the latest
        // styling.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.save);
        File[] saved = ImageTestSupport.dcim("Layouts").listFiles();
        // Exactly one file is expected in DCIM/Eldavia/Layouts, which also shows that the earlier
        // save with no template wrote nothing.
        assertEquals(1, saved.length);
        Bitmap card = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(1350, card.getHeight()); // fitted to 1080x1350: 4:5, up to the card's on-screen pixels
        assertEquals(0.8f, card.getWidth() / 1350f, 0.01f);
        int photo = card.getPixel(540, 400); // red without saturation: its luminance, about 54
        // sameColor's tolerance of ±11 per channel allows for rounding in the luminance.
        assertTrue(ImageTestSupport.sameColor(Color.rgb(54, 54, 54), photo));
    }
}
