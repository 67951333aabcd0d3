/*
 * Gives typed access to the eight views of one explore item layout: a CardView, an ImageView, and
 * TextViews for productName, rating, viewCount, mrp, offPercent and price. The static inflate
 * factories build the view tree from R.layout.shop_explore_item, and bind wraps a view already
 * inflated from it. Both paths end in a ViewDataBinding call keyed by that layout id. The
 * constructor is the only place the final fields are set, so a subclass must supply every view in
 * parameter order.
 */
package com.eldavia.eldavia_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dageek.eldavia_android.R;

public abstract class ShopExploreItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView exploreCard;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView mrp;

  @NonNull
  public final TextView offPercent;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView viewCount;

  /**
   * Views arrive by position, and six of them are TextViews, so swapping two parameters here or in
   * the caller would bind the wrong text without any error.
   */
  public ShopExploreItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView exploreCard, ImageView imageView, TextView mrp, TextView offPercent, TextView price,
      TextView productName, TextView rating, TextView viewCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exploreCard = exploreCard;
    this.imageView = imageView;
    this.mrp = mrp;
    this.offPercent = offPercent;
    this.price = price;
    this.productName = productName;
    this.rating = rating;
    this.viewCount = viewCount;
  }

  @NonNull
  public static ShopExploreItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies the default component and inflates with no parent, so the caller must attach the
    // returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ShopExploreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This overload suits list rows. Passing the parent with attachToRoot false gives the row the
    // parent's layout params while leaving attachment to the container.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShopExploreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on the layout id matching this binding class.
    return (ShopExploreItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.shop_explore_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ShopExploreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false return a detached view with no parent layout params.
    return (ShopExploreItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.shop_explore_item, null, false, component);
  }

  public static ShopExploreItemBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, such as a recycled row, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopExploreItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps the given view tree by this layout's ids and casts the result to this type.
    return (ShopExploreItemBinding)ViewDataBinding.bind(component, view, R.layout.shop_explore_item);
  }
}
