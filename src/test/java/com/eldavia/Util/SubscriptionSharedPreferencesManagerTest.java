/*
 * Walks SubscriptionSharedPreferencesManager.isSubscribed through four states: nothing stored, an
 * expiry one second past, an expiry a minute ahead, and a past expiry paired with the lifetime
 * product, which still counts as subscribed.
 */
package com.eldavia.Util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionSharedPreferencesManagerTest {

    @Test
    public void subscribedOnlyForALifetimeProductOrAnExpiryStillAhead() {
        SubscriptionSharedPreferencesManager subscription = new SubscriptionSharedPreferencesManager(RuntimeEnvironment.getApplication());
        assertFalse(subscription.isSubscribed());
        // The expiry is stored as a millisecond timestamp written as a string.
        subscription.putExpiryDate(String.valueOf(System.currentTimeMillis() - 1000));
        assertFalse(subscription.isSubscribed());
        subscription.putExpiryDate(String.valueOf(System.currentTimeMillis() + 60_000));
        assertTrue(subscription.isSubscribed());
        subscription.putExpiryDate(String.valueOf(System.currentTimeMillis() - 1000));
        subscription.putProductId("lifetime");
        assertTrue(subscription.isSubscribed());
    }
}
