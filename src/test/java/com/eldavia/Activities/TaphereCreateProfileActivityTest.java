/*
 * Tests the profile-creation screen against the stub backend. A new profile is prefilled from the
 * signed-in name and from a free name the server suggests, and a typed name is checked for
 * availability. Continue is enabled only when the name is free and the terms are accepted, and
 * pressing continue twice keeps a single stored profile. start() stores the signed-in profile,
 * including a picture URL on the stub server, before building the activity.
 */
package com.eldavia.Activities;

import static com.eldavia.Activities.TaphereFixtures.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;
import com.eldavia.Util.ProfileSharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TaphereCreateProfileActivityTest {

    private static TaphereCreateProfileActivity start(String token) {
        String server = TaphereFixtures.signIn(token);
        ProfileSharedPreferencesManager prefs = new ProfileSharedPreferencesManager(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.putName("Demo User");
        prefs.putUserName("demo");
        // The picture URL is on the stub server; the second test waits until the model's dp has
        // been set from it.
        prefs.putProfileDp(server + "media/dp.png");
        return Robolectric.buildActivity(TaphereCreateProfileActivity.class).setup().get();
    }

    @Test
    public void aTakenNameIsRefusedAndAFreeOneAccepted() {
        TaphereCreateProfileActivity activity = start("demo-token");
        // a new profile: the login's name and a free name suggested by the server
        TestBackend.await(() -> "taphere.bio/demo".equals(activity.taphereUrlText.getText().toString()));
        assertEquals("Demo User", activity.name.getText().toString());
        activity.infoIcon.performClick();
        assertTrue(activity.mPopupWindow.isShowing());

        // Focus is put on the field before the edits, as when a user types there.
        shadowOf(activity).setCurrentFocus(activity.taphereUrlText);
        activity.taphereUrlText.setText("taphere.bio/admin");
        TestBackend.await(() -> activity.getString(R.string.namespace_is_taken).equals(activity.errorText.getText().toString()));
        activity.termsCondCheckBox.setChecked(true);
        // Even with the terms accepted, a taken name keeps continue disabled.
        assertFalse(activity.continueButton.isEnabled());

        activity.taphereUrlText.setText("taphere.bio/ann_travels");
        TestBackend.await(() -> activity.getString(R.string.taphere_link_available).equals(activity.errorText.getText().toString()));
        assertTrue(activity.continueButton.isEnabled());
    }

    @Test
    public void continueTwiceKeepsOneProfileAndOpensSocialLinks() {
        TaphereCreateProfileActivity activity = start("demo-token");
        // Waits until the name check has succeeded and the picture is set before pressing
        // continue.
        TestBackend.await(() -> activity.taphereLinkFound && activity.taphereProfileModel.getDp() != null);
        activity.termsCondCheckBox.setChecked(true);
        for (int i = 0; i < 2; i++) {
            activity.continueButton.performClick();
            TestBackend.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(TaphereSocialLinksActivity.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(TaphereCreateProfileActivity.CREATE_PROFILE_CODE, next.requestCode);
            // The default of true makes the first pass fail unless the extra is explicitly false;
            // the second press must send true.
            assertEquals(i > 0, next.intent.getBooleanExtra("isUpdate", true)); // a new page, then its update
        }
        // The second press updates the same row instead of adding one, leaving a single profile
        // with the suggested URL.
        assertEquals(1, db().taphereProfileDao().getAllTaphereProfile2().size());
        assertEquals("taphere.bio/demo", db().taphereProfileDao().getAllTaphereProfile2().get(0).getTaphereUrl());
    }
}
