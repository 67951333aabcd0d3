package com.eldavia.Util;

import static org.junit.Assert.assertEquals;

import com.eldavia.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardAPIClientTest {
    private ApiCallInterface api;

    @Before
    public void setUp() {
        TestBackend.start();
        api = DashboardAPIClient.getClient().create(ApiCallInterface.class);
    }

    @Test
    public void searchedCategoryGivesItsHashtagsUpToTheLimit() throws IOException {
        assertEquals(4, api.retrieveCatData().execute().body().size());
        CategoriesModel food = api.searchHashtagsByName("foo").execute().body().get(0);
        assertEquals("Food", food.getName());

        List<String> names = new ArrayList<>();
        for (HashTagModel tag : api.getAllHashTagsById(food.getId(), 3).execute().body()) {
            names.add(tag.getName());
        }
        assertEquals(Arrays.asList("food", "foodie", "yummy"), names);
    }

    @Test
    public void captionsAreSearchedAndPagedFromOne() throws IOException {
        List<CaptionModel> second = api.getCaption("good", 1, 2).execute().body();
        assertEquals(1, second.size());
        assertEquals("Good food, good mood", second.get(0).getCaption());
        assertEquals(0, api.getCaption("good", 1, 3).execute().body().size());
    }
}
