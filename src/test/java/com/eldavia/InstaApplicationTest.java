/*
 * Checks the monthly refill that InstaApplication.onCreate performs. A start before the stored
 * reset date leaves both the user count and the date untouched. A start after that date copies the
 * original count into the user count and moves the date about a month ahead.
 */
package com.eldavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.dageek.eldavia_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InstaApplicationTest {

    @Test
    public void theFreeUsesRefillOnlyOnceTheMonthIsOver() {
        InstaApplication app = (InstaApplication) RuntimeEnvironment.getApplication();
        String user = app.getString(R.string.UserModuleCount), date = app.getString(R.string.UserCountResetDate);
        SharedPreferences counts = app.preferences;
        long deadline = counts.getLong(date, 0);
        // Building the test application already ran onCreate once, which set the reset date more
        // than 29 days out.
        assertTrue(deadline > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(29));
        counts.edit().putInt(app.getString(R.string.OriginalModuleCount), 15).putInt(user, 2).commit();

        app.onCreate(); // the next start, within the month
        assertEquals(2, counts.getInt(user, 0));
        assertEquals(deadline, counts.getLong(date, 0));

        // Setting the date one second in the past makes the next onCreate treat the month as over.
        counts.edit().putLong(date, System.currentTimeMillis() - 1000).commit();
        app.onCreate(); // the next start, once the month is over
        assertEquals(15, counts.getInt(user, 0));
        assertTrue(counts.getLong(date, 0) > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(29));
    }
}
