/*
 * Starts the launcher activity as the system would and follows where the splash screen routes. A
 * first run builds the database, sets the free-use allowance and goes to sign-in; later runs open
 * the home chosen by the stored or looked-up country. launch() is the shared path: it waits for
 * background work and for the allowance to be stored, advances the main looper past the splash
 * delay, and returns the intent the application recorded. The tests differ in what is stored
 * beforehand and in whether the backend can be reached.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.dageek.eldavia_android.R;
import com.eldavia.InstaApplication;
import com.eldavia.TestBackend;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final InstaApplication app = (InstaApplication) RuntimeEnvironment.getApplication();

    /** Starts the launcher activity as Android does and returns the screen it routes to after 3.5 s. */
    private Intent launch() throws Exception {
        // Resolving the launch intent through the package manager exercises the manifest's
        // launcher entry instead of naming a class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // the first run's clearing of the saved profile (it may race the country's arrival) is over
        CountDownLatch cleared = new CountDownLatch(1);
        // AsyncTask.execute uses the serial executor, so this count-down runs only after the tasks
        // queued before it have finished.
        AsyncTask.execute(cleared::countDown);
        cleared.await();
        SharedPreferences counts = app.getSharedPreferences(app.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE);
        // The splash stores the original count whether or not the server answers; waiting for it
        // keeps the 3.5-second idle from starting too early.
        TestBackend.await(() -> counts.contains(app.getString(R.string.OriginalModuleCount)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // Activities started from the splash are recorded on the application shadow and read back
        // here.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunBuildsTheDatabaseSetsTheAllowanceAndAsksToSignIn_laterRunsOpenTheHomeOfTheCountry() throws Exception {
        TestBackend.start();

        Intent first = launch();
        assertEquals(LoginActivity.class.getName(), first.getComponent().getClassName());
        // The sign-in screen is told through the NEXT_CLASS extra which screen to open afterwards.
        assertEquals(MainActivity.class.getCanonicalName(), first.getStringExtra("NEXT_CLASS"));
        TestBackend.await(() -> app.mAppDataBase != null && app.getDatabasePath("social_database").exists());
        SharedPreferences counts = app.getSharedPreferences(app.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE);
        // With no earlier counts stored, both the original count and the user count start at the
        // server's allowance of 15.
        assertEquals(15, counts.getInt(app.getString(R.string.OriginalModuleCount), 0));
        assertEquals(15, counts.getInt(app.getString(R.string.UserModuleCount), 0));

        // the stub server's IP table places this machine's (loopback) address outside India
        Intent second = launch();
        TestBackend.await(() -> "US".equals(new ProfileSharedPreferencesManager(app).getUserLocation()));
        assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
        // A direct launch carries no follow-on class.
        assertTrue(second.getExtras() == null || !second.hasExtra("NEXT_CLASS"));
    }

    @Test
    public void aNewFreeCountFromTheServerShiftsTheUsesLeftByTheChange() throws Exception {
        SharedPreferences counts = app.getSharedPreferences(app.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE);
        counts.edit().putInt(app.getString(R.string.OriginalModuleCount), 10).putInt(app.getString(R.string.UserModuleCount), 3).commit();

        launch();

        TestBackend.await(() -> counts.getInt(app.getString(R.string.OriginalModuleCount), 0) == 15);
        // The server's allowance of 15 is 5 more than the stored 10, so uses left go from 3 to 8.
        assertEquals(8, counts.getInt(app.getString(R.string.UserModuleCount), 0));
    }

    @Test
    public void offlineTheAllowanceIsFifteenAndAStoredIndianLocationLeadsToTheTabShell() throws Exception {
        // Binding port 0 picks a free port, and closing it at once leaves an address that refuses
        // connections, so every backend call fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("eldavia.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        new SharedPreferencesManager(app).putTEMPVERSION(1);
        new ProfileSharedPreferencesManager(app).putLocation("IN");

        Intent login = launch();
        // A stored location of IN makes the tab shell the screen that sign-in leads to.
        assertEquals(MainScreenActivity.class.getCanonicalName(), login.getStringExtra("NEXT_CLASS"));
        SharedPreferences counts = app.getSharedPreferences(app.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE);
        // Without the server, the allowance falls back to 15.
        assertEquals(15, counts.getInt(app.getString(R.string.OriginalModuleCount), 0));
        assertEquals(15, counts.getInt(app.getString(R.string.UserModuleCount), 0));
        // A second launch skips sign-in and opens the tab shell directly.
        assertEquals(MainScreenActivity.class.getName(), launch().getComponent().getClassName());
    }
}
