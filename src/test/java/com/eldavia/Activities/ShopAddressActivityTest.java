/*
 * Signs a demo user in, presses continue on the shop address screen, and checks that the order
 * created by the stub backend reaches checkout and ends unpaid: a FAILED toast and a log line
 * under the "_failed" tag naming the order.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldavia.TestBackend;
import com.eldavia.Util.ProfileSharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopAddressActivityTest {

    @Test
    public void checkoutOpensWithTheOrderThePostCreatedAndStaysUnpaid() {
        TestBackend.start();
        ProfileSharedPreferencesManager profile = new ProfileSharedPreferencesManager(RuntimeEnvironment.getApplication());
        profile.putUserName("demo");
        profile.putToken("demo-token");
        // User name and token are stored before setup because the screen reads the signed-in
        // profile while it is built.
        ShopAddressActivity activity = Robolectric.buildActivity(ShopAddressActivity.class).setup().get();

        activity.binding.continueButton.performClick();

        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("FAILED", ShadowToast.getTextOfLatestToast());
        // The first log under that tag carries the failure description, which must mention an
        // order id starting with "order_demo_".
        String description = ShadowLog.getLogsForTag("_failed").get(0).msg;
        assertTrue(description, description.contains("for order order_demo_"));
    }
}
