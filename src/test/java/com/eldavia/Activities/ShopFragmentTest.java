/*
 * Opens the main screen and switches the bottom navigator to the shop tab. It then waits until the
 * shop fragment has loaded the stub backend's catalogue. Finally it checks that the progress bar
 * is hidden, that both lists hold the expected number of products, and that the first featured
 * card shows its name, view count, price and discount.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    @Test
    public void theShopTabListsTheFeaturedAndAllProductsThenHidesTheProgressBar() {
        // Stored before the activity is built, so the main screen starts with the first-use flag
        // already false.
        RuntimeEnvironment.getApplication().getSharedPreferences("DarkModePref", Context.MODE_PRIVATE).edit().putBoolean("firstUse", false).commit();
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class).setup().get();

        activity.binding.bottomNavigator.setSelectedItemId(R.id.shop);

        // The fragment is looked up by its transaction tag, so the tab switch must already have
        // committed it.
        View shop = activity.getSupportFragmentManager().findFragmentByTag("shop").requireView();
        // The shop layout becomes visible only once the products have arrived, which signals that
        // the lists are filled.
        TestBackend.await(() -> shop.findViewById(R.id.shopLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shop.findViewById(R.id.progressBar).getVisibility());
        RecyclerView featured = shop.findViewById(R.id.exploreRecyclerView);
        RecyclerView all = shop.findViewById(R.id.allProductsRecyclerView);
        assertEquals(2, featured.getAdapter().getItemCount());
        assertEquals(4, all.getAdapter().getItemCount());
        // The adapter count is set before the RecyclerView lays out its children, so the test
        // waits for a first card before reading it.
        TestBackend.await(() -> featured.getChildCount() > 0);
        View card = featured.getChildAt(0);
        assertEquals("Ring light", ((TextView) card.findViewById(R.id.productName)).getText().toString());
        assertEquals("1520 views", ((TextView) card.findViewById(R.id.viewCount)).getText().toString());
        // The price is rendered with the rupee sign and digit grouping, so 1499 appears as ₹1,499.
        assertEquals("₹1,499", ((TextView) card.findViewById(R.id.price)).getText().toString());
        assertEquals("25% off", ((TextView) card.findViewById(R.id.offPercent)).getText().toString());
    }
}
