/*
 * Static helpers that put the database and the stored token into the states the app's own screens
 * leave behind, so activity tests can start part-way through a flow. signIn comes first in any
 * test that talks to the server: it starts the stub server, stores the token and returns the base
 * URL. profile, links and picture then write the rows and image files that the screens read, and
 * storedLinks and httpGet read the results back.
 */
package com.eldavia.Activities;

import android.graphics.Bitmap;

import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.TaphereLinksModel;
import com.eldavia.Database.TaphereProfileModel;
import com.eldavia.InstaApplication;
import com.eldavia.TestBackend;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.TaphereUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Stored Tap Here rows and a signed-in user of the stub server, as the app's own screens leave them. */
final class TaphereFixtures {

    /**
     * Only holds static helpers.
     */
    private TaphereFixtures() {
    }

    /**
     * Reaches the database through the application object, so the tests read and write the same
     * instance the activities use.
     */
    static AppDataBase db() {
        return ((InstaApplication) RuntimeEnvironment.getApplication()).getAppDataBase();
    }

    /** Starts the stub server and signs in one of its users. */
    static String signIn(String token) {
        String server = TestBackend.start();
        new ProfileSharedPreferencesManager(RuntimeEnvironment.getApplication()).putToken(token);
        return server;
    }

    static TaphereProfileModel profile(String name, String url, String dp) {
        TaphereProfileModel profile = new TaphereProfileModel();
        profile.setName(name);
        profile.setInstaUsername(name.toLowerCase());
        profile.setDescription("bio of " + name);
        profile.setTaphereUrl(url);
        profile.setDp(dp);
        profile.setTheme(TaphereUtils.THEME_BLUE);
        db().taphereProfileDao().insertTaphereProfile(profile);
        // Returns the first stored row, not the built object, so the caller gets what the DAO
        // holds. This is only the new row when the table was empty beforehand.
        return db().taphereProfileDao().getAllTaphereProfile2().get(0);
    }

    static void links(String... titles) {
        for (int i = 0; i < titles.length; i++) {
            TaphereLinksModel link = new TaphereLinksModel();
            link.setTitle(titles[i]);
            link.setLink("https://example.com/" + i);
            link.setDescription("");
            link.setOrder(i);
            db().taphereLinkDao().insertTaphereLinks(link);
        }
    }

    /** Titles and orders of the stored links, in table order: "A0", "B1", ... */
    static List<String> storedLinks() {
        List<String> rows = new ArrayList<>();
        for (TaphereLinksModel link : db().taphereLinkDao().getAllTaphereLinks()) {
            // Title and order are joined with no separator, so "Old" at order 1 becomes "Old1".
            rows.add(link.getTitle() + link.getOrder());
        }
        return rows;
    }

    static String picture(boolean profile) {
        // A plain 8x8 bitmap filled with one colour. The flag chooses the profile saver or the
        // link saver, and the value that saver returns is handed back to the caller.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2D59B7);
        return profile ? TaphereUtils.saveProfileImage(RuntimeEnvironment.getApplication(), bitmap)
                : TaphereUtils.saveLinkImage(RuntimeEnvironment.getApplication(), bitmap);
    }

    static int httpGet(String url) throws Exception {
        // try-with-resources closes the response. Only the status code is returned, and a
        // connection failure is thrown to the test.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code();
        }
    }
}
