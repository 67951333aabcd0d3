/*
 * Abstract binding for the fragment_shop_child1 layout. It holds seven views from that layout,
 * each set once by the constructor: three RecyclerViews, a CircleIndicator2, a ProgressBar, a
 * LinearLayout and a RelativeLayout named tag. Its static inflate and bind overloads pass that
 * layout id to ViewDataBinding, and those without a component use DataBindingUtil's default one.
 */
package com.eldavia.eldavia_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;

import me.relex.circleindicator.CircleIndicator2;

public abstract class FragmentShopChild1Binding extends ViewDataBinding {
  @NonNull
  public final RecyclerView allProductsRecyclerView;

  @NonNull
  public final RecyclerView exploreRecyclerView;

  @NonNull
  public final CircleIndicator2 indicator;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout shopLayout;

  @NonNull
  public final RecyclerView shopReviewRecyclerView;

  /**
   * Named after its view id. It is a child view field and is distinct from the root view tag
   * string that DataBinderMapperImpl checks.
   */
  @NonNull
  public final RelativeLayout tag;

  /**
   * Parameters are in name order, not slot order, so subclasses must pass each view in the right
   * position. Swapping two RecyclerViews would compile yet bind the wrong views.
   */
  public FragmentShopChild1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView allProductsRecyclerView, RecyclerView exploreRecyclerView,
      CircleIndicator2 indicator, ProgressBar progressBar, LinearLayout shopLayout,
      RecyclerView shopReviewRecyclerView, RelativeLayout tag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allProductsRecyclerView = allProductsRecyclerView;
    this.exploreRecyclerView = exploreRecyclerView;
    this.indicator = indicator;
    this.progressBar = progressBar;
    this.shopLayout = shopLayout;
    this.shopReviewRecyclerView = shopReviewRecyclerView;
    this.tag = tag;
  }

  @NonNull
  public static FragmentShopChild1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShopChild1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through ViewDataBinding with this layout id, so the result is whatever
    // binding DataBinderMapperImpl builds for fragment_shop_child1.
    return ViewDataBinding.<FragmentShopChild1Binding>inflateInternal(inflater, R.layout.fragment_shop_child1, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShopChild1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShopChild1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentShopChild1Binding>inflateInternal(inflater, R.layout.fragment_shop_child1, null, false, component);
  }

  public static FragmentShopChild1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShopChild1Binding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentShopChild1Binding)bind(component, view, R.layout.fragment_shop_child1);
  }
}
