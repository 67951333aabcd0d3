/*
 * Walks the keyboard setup guide, a ViewPager of fragment pages. Page 0's next button advances to
 * page 1. Page 1 opens the input-method settings and holds until the keyboard is enabled. Page 2's
 * picker button moves on to page 3. The enabled check runs on resume, so the test pauses and
 * resumes the controller after changing the shadow InputMethodManager's list.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GboxKeyboardActivityTest {

    @Test
    public void theGuidePagesOpenSettingsAndThePickerAndMoveOn() {
        ActivityController<GboxKeyboardActivity> controller = Robolectric.buildActivity(GboxKeyboardActivity.class).setup();
        GboxKeyboardActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The adapter's childFragments give direct access to each page's views.
        ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();

        pages.childFragments[0].getView().findViewById(R.id.next_button).performClick();
        assertEquals(1, pager.getCurrentItem());
        pages.childFragments[1].getView().findViewById(R.id.enable_keyboard_button).performClick();
        // The settings screen is requested with the standard input-method settings action.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // back from the settings: page 1 waits until the keyboard is enabled
        controller.pause().resume();
        // With the keyboard still not enabled, resuming leaves the pager on page 1.
        assertEquals(1, pager.getCurrentItem());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Registers the app's keyboard service as enabled, so the next resume finds it and
        // advances to page 2.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                "com.dageek.eldavia_android", "com.eldavia.keyboard.KeyboardService", "Keyboard", null)));
        controller.pause().resume();
        assertEquals(2, pager.getCurrentItem());

        // Page 2's button opens the keyboard picker and moves on to the last page.
        pages.childFragments[2].getView().findViewById(R.id.select_keyboard_button).performClick();
        assertEquals(3, pager.getCurrentItem());
    }
}
