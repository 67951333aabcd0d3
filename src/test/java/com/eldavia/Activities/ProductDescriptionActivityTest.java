/*
 * Checks that the product description screen's binding is attached as the activity's content view,
 * with its root placed directly under android.R.id.content.
 */
package com.eldavia.Activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductDescriptionActivityTest {

    @Test
    public void theDescriptionScreenIsBoundThroughTheAppsDataBindingMapper() {
        ProductDescriptionActivity activity = Robolectric.buildActivity(ProductDescriptionActivity.class).setup().get();
        assertEquals(activity.findViewById(android.R.id.content), activity.binding.getRoot().getParent());
    }
}
