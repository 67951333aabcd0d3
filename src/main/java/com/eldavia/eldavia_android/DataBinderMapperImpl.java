/*
 * Maps layout resources to binding classes. getDataBinder turns a layout id into one of five local
 * codes through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag string, and builds the
 * matching BindingImpl. getLayoutId goes the other way, from a tag string to a layout id, via
 * InnerLayoutIdLookup. convertBrIdToString names binding ids via InnerBrLookup. The two layout
 * tables and the tag strings in the switch describe the same five layouts, so they must change
 * together.
 */
package com.eldavia.eldavia_android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dageek.eldavia_android.R;

import com.eldavia.eldavia_android.databinding.ActivityMainScreenBindingImpl;
import com.eldavia.eldavia_android.databinding.ActivityProductDescriptionBindingImpl;
import com.eldavia.eldavia_android.databinding.FragmentShopChild1BindingImpl;
import com.eldavia.eldavia_android.databinding.ShopAddressSelectionActivityBindingImpl;
import com.eldavia.eldavia_android.databinding.ShopExploreItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * Keyed by layout resource id and valued 1 to 5. The local codes start at 1 because
    * SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as not one of these
    * layouts.
    */
   public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  public static final int LAYOUT_ACTIVITYMAINSCREEN = 1;

  public static final int LAYOUT_ACTIVITYPRODUCTDESCRIPTION = 2;

  public static final int LAYOUT_FRAGMENTSHOPCHILD1 = 3;

  public static final int LAYOUT_SHOPADDRESSSELECTIONACTIVITY = 4;

  public static final int LAYOUT_SHOPEXPLOREITEM = 5;

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_screen, LAYOUT_ACTIVITYMAINSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_product_description, LAYOUT_ACTIVITYPRODUCTDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shop_child1, LAYOUT_FRAGMENTSHOPCHILD1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_address_selection_activity, LAYOUT_SHOPADDRESSSELECTIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shop_explore_item, LAYOUT_SHOPEXPLOREITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.shop_explore_item looks up to 5, which selects the LAYOUT_SHOPEXPLOREITEM
    // case. An unknown layout gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root must carry the exact tag string for its layout. A null tag throws before the
      // switch, and any other string throws IllegalArgumentException inside its case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAINSCREEN: {
          if ("layout/activity_main_screen_0".equals(tag)) {
            return new ActivityMainScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODUCTDESCRIPTION: {
          if ("layout/activity_product_description_0".equals(tag)) {
            return new ActivityProductDescriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_product_description is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHOPCHILD1: {
          if ("layout/fragment_shop_child1_0".equals(tag)) {
            return new FragmentShopChild1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shop_child1 is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPADDRESSSELECTIONACTIVITY: {
          if ("layout/shop_address_selection_activity_0".equals(tag)) {
            return new ShopAddressSelectionActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_address_selection_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPEXPLOREITEM: {
          if ("layout/shop_explore_item_0".equals(tag)) {
            return new ShopExploreItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_explore_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for a null or empty array. Otherwise only the first view's tag is checked, and
    // even a known layout with a tag ends in null, so no binding is built from several views here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverses the tag check above: "layout/fragment_shop_child1_0" gives
    // R.layout.fragment_shop_child1, and a null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is listed, so any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the data binding library's base adapters mapper as this mapper's one dependency.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings that getDataBinder compares against, and each value is the
     * layout id that tag belongs to.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_main_screen_0", R.layout.activity_main_screen);
      sKeys.put("layout/activity_product_description_0", R.layout.activity_product_description);
      sKeys.put("layout/fragment_shop_child1_0", R.layout.fragment_shop_child1);
      sKeys.put("layout/shop_address_selection_activity_0", R.layout.shop_address_selection_activity);
      sKeys.put("layout/shop_explore_item_0", R.layout.shop_explore_item);
    }
  }
}
