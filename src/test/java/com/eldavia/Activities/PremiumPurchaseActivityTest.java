/*
 * Covers the premium purchase screen and the free-use counter that sends module openings there.
 * The counter is an int in the FeaturesCountPrefs preferences under the UserModuleCount key. Each
 * module opening takes one use. When none are left, the screen is opened with the module's class
 * name, and the count stays at zero.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseActivityTest {

    @Test
    public void buyingStaysUnpaidAndUnlocksNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumPurchaseActivity.class)
                .putExtra("className", "GridActivity");
        ActivityController<PremiumPurchaseActivity> controller = Robolectric.buildActivity(PremiumPurchaseActivity.class, intent).setup();
        PremiumPurchaseActivity activity = controller.get();
        // Idled so the initial status text has been set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView status = activity.findViewById(R.id.premiumStatus);
        assertEquals(activity.getString(R.string.start_premium_quota_over), status.getText().toString());
        // Each of the three plans, when tapped, only shows the unavailable message; the screen
        // stays open and no subscription is stored.
        for (int id : new int[] {R.id.premiumMonthly, R.id.premiumYearly, R.id.premiumLifetime}) {
            activity.findViewById(id).performClick();
            assertEquals(activity.getString(R.string.start_premium_unavailable), status.getText().toString());
        }
        assertFalse(activity.isFinishing());
        assertFalse(new SubscriptionSharedPreferencesManager(activity).isSubscribed());
        // Destroyed so the activity's resources are released at the end of the test.
        controller.destroy();
    }

    @Test
    public void eachModuleOpenTakesOneFreeUseAndNoneLeftOpensPremium() {
        android.content.SharedPreferences counts = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.FeaturesCountPrefs), android.content.Context.MODE_PRIVATE);
        String user = RuntimeEnvironment.getApplication().getString(R.string.UserModuleCount);
        // Exactly one free use is left before the first opening.
        counts.edit().putInt(user, 1).commit();
        Robolectric.buildActivity(SpaceAdderActivity.class).setup();
        // A default of -1 separates a missing key from a counted-down zero; the first opening
        // brings 1 to 0.
        assertEquals(0, counts.getInt(user, -1));

        // A second opening with no uses left must start the premium screen instead.
        SpaceAdderActivity locked = Robolectric.buildActivity(SpaceAdderActivity.class).setup().get();
        Intent premium = shadowOf(locked).getNextStartedActivity();
        assertEquals(PremiumPurchaseActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("SpaceAdderActivity", premium.getStringExtra("className"));
        // The count stays at 0; it does not go negative.
        assertEquals(0, counts.getInt(user, -1));
    }
}
