/*
 * Exercises the client from GboxApiKt.buildGboxApi against the stub server, with the token stored
 * through ProfileSharedPreferencesManager. A known token gets a pro profile, and a 401 answer
 * wipes the stored profile. The page call is parsed into TaphereModel, and an empty 204 answer
 * leaves the body null. Each call builds a fresh client after the token it needs has been saved.
 */
package com.eldavia.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eldavia.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class GboxApiKtTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ProfileSharedPreferencesManager profile;

    @Before
    public void setUp() {
        // The server is started at most once per run, so repeating this before each test only
        // returns its base URL.
        TestBackend.start();
        profile = new ProfileSharedPreferencesManager(context);
    }

    @Test
    public void sendsTheSavedTokenAsBearer() throws IOException {
        profile.putToken("pro-token");
        // the stub answers "profile" only for a known bearer token
        assertTrue(GboxApiKt.buildGboxApi(context).getProfile().execute().body().isPro());
    }

    @Test
    public void unauthorizedClearsTheSavedProfile() throws IOException {
        profile.putUserName("demo");
        profile.putToken("expired-token");

        Response<ProfileModel> response = GboxApiKt.buildGboxApi(context).getProfile().execute();

        assertEquals(401, response.code());
        // The profile is cleared after the call returns, so the test keeps the main looper running
        // until the user name is null. The token then reads back as an empty string, not null.
        TestBackend.await(() -> profile.getUserName() == null);
        assertEquals("", profile.getTOKEN());
    }

    @Test
    public void pageContentStringIsReadAsData() throws IOException {
        profile.putToken("pro-token");
        TaphereModel page = GboxApiKt.buildGboxApi(context).getPage().execute().body();
        assertEquals("taphere.bio/pro_user", page.getNamespace());
        assertEquals("Pro User", page.getData().getName());
        assertEquals("My blog", page.getData().getLinks().get(0).getTitle());
        assertEquals("instagram", page.getData().getSociallinks().get(0).getSite());

        // a user without a page: an empty answer is passed on untouched
        profile.putToken("travel-token");
        // 204 No Content passes through with a null body rather than an empty model.
        Response<TaphereModel> none = GboxApiKt.buildGboxApi(context).getPage().execute();
        assertEquals(204, none.code());
        assertNull(none.body());

        // a page stored without content: it comes through without "data"
        Request publish = new Request.Builder().url(TestBackend.start() + "pagePublish")
                .header("Authorization", "Bearer travel-token")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"version\":0.1,\"namespace\":\"taphere.bio/travel_diaries\"}"))
                .build();
        assertEquals(200, new OkHttpClient().newCall(publish).execute().code());
        // The same token now reads back the stored page, with its namespace set and no data
        // object.
        TaphereModel empty = GboxApiKt.buildGboxApi(context).getPage().execute().body();
        assertEquals("taphere.bio/travel_diaries", empty.getNamespace());
        assertNull(empty.getData());
    }
}
