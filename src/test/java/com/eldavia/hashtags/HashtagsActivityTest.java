/*
 * Covers HashtagsActivity against the stub server in three flows. A signed-in pro user picks a
 * photo through a get-content intent, and ten tag rows appear once the backend answers while one
 * credit is spent. The user then removes one row by its cross and copies the rest to the clipboard
 * as space-separated #tags. A signed-out user is sent to LoginActivity for a result, with the
 * activity's class name in MODULE_BY. Signing in through the web form brings back that user's
 * credits, while the back button closes both screens.
 */
package com.eldavia.hashtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dageek.eldavia_android.R;
import com.eldavia.Activities.LoginActivity;
import com.eldavia.TestBackend;
import com.eldavia.Util.ProfileSharedPreferencesManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HashtagsActivityTest {

    @BeforeClass
    public static void setUp() {
        TestBackend.start();
    }

    @Test
    public void thePhotosTagsAreShownOneCanBeRemovedAndTheRestAreCopied() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProfileSharedPreferencesManager profile = new ProfileSharedPreferencesManager(app);
        profile.putUserName("pro_user");
        profile.putToken("pro-token");
        // With a stored user, setup starts no login, so the next activity started for a result is
        // the photo pick.
        HashtagsActivity activity = Robolectric.setupActivity(HashtagsActivity.class);

        activity.findViewById(R.id.hashtags_pick).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(app.getCacheDir(), "beach.png");
        // The file only has to exist for the URI handed back, so it is created empty.
        assertTrue(photo.createNewFile());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        LinearLayout rows = activity.findViewById(R.id.hashtags_list);
        // Rows are added after the network answer, so the test waits until all ten are present.
        // The first row's tag carries no #, which appears only in the copied text.
        TestBackend.await(() -> rows.getChildCount() == 10);
        assertEquals("beach", ((TextView) rows.getChildAt(0).findViewById(R.id.text_view_tag)).getText().toString());
        // The stored balance reads 49 after the call, and the label shows that same value through
        // repost_credits_left.
        assertEquals(49, profile.getCREDITS());
        assertEquals(activity.getString(R.string.repost_credits_left, 49),
                ((TextView) activity.findViewById(R.id.hashtags_credits)).getText().toString());

        // Removing the first row ("beach") leaves nine, and the copy joins those nine in row
        // order.
        rows.getChildAt(0).findViewById(R.id.image_view_cross).performClick();
        assertEquals(9, rows.getChildCount());
        activity.findViewById(R.id.hashtags_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#sea #summer #waves #sand #sunset #vacation #ocean #food #foodie",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aUserWhoSignsInFromTheScreenSeesTheirCredits() throws Exception {
        HashtagsActivity activity = Robolectric.setupActivity(HashtagsActivity.class);
        // Without a stored user, setup itself starts the login for a result.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginScreen.loginButton.performClick();
        // Three seconds of idling let the sign-in page load in the WebView before the form is
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The form for user demo answers with a redirect, which the WebView client must intercept;
        // after that, the login screen finishes by itself.
        TestBackend.submitSignIn(loginScreen.findViewById(R.id.webView), "&username=demo");
        TestBackend.await(loginScreen::isFinishing);
        // The login's result code is handed to the hashtags screen by hand, against the intent it
        // started, because the two activities were built separately.
        shadowOf(activity).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);
        TextView credits = activity.findViewById(R.id.hashtags_credits);
        // The label reaches the demo user's count of 3 only after a network round trip, and the
        // screen stays open.
        TestBackend.await(() -> credits.getText().toString().equals(activity.getString(R.string.repost_credits_left, 3)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSignedOutUserIsSentToLoginWhoseBackClosesTheScreen() {
        HashtagsActivity activity = Robolectric.setupActivity(HashtagsActivity.class);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(HashtagsActivity.class.getCanonicalName(), login.getStringExtra("MODULE_BY"));
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // When opened from a module, the skip button is labelled back.
        assertEquals(loginScreen.getString(R.string.back), loginScreen.skipButton.getText().toString());
        loginScreen.skipButton.performClick();
        assertTrue(loginScreen.isFinishing());
        // Relaying the skip result makes the hashtags screen finish as well.
        shadowOf(activity).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }
}
