/*
 * Gives typed access to the sixteen views of the shop address selection layout: the back control,
 * the price-detail rows for cart total, discount, delivery and order total, a divider, and the
 * bottom bar with its continue button and icon. The static inflate factories build the view tree
 * from R.layout.shop_address_selection_activity. The bind factories wrap a view that already
 * exists. Every factory ends in a ViewDataBinding call keyed by that same layout id. The
 * constructor is the only place the final fields are set, so a subclass must resolve every view
 * before calling it.
 */
package com.eldavia.eldavia_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dageek.eldavia_android.R;

public abstract class ShopAddressSelectionActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView back;

  @NonNull
  public final RelativeLayout bottomView;

  @NonNull
  public final TextView cartTotal;

  @NonNull
  public final TextView cartTotalPrice;

  @NonNull
  public final RelativeLayout continueButton;

  @NonNull
  public final ImageView continueIcon;

  @NonNull
  public final TextView deliveryCharges;

  @NonNull
  public final RelativeLayout deliveryChargesPrice;

  @NonNull
  public final TextView deliveryFree;

  @NonNull
  public final TextView discount;

  @NonNull
  public final TextView discountPrice;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView finalPrice;

  @NonNull
  public final TextView orderTotal;

  @NonNull
  public final TextView priceDetail;

  @NonNull
  public final TextView totalPrice;

  /**
   * Subclasses pass the views by position, so reordering these parameters would silently swap
   * views of the same type, such as two TextViews. _localFieldCount tells the base class how many
   * observable fields to track.
   */
  public ShopAddressSelectionActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView back, RelativeLayout bottomView, TextView cartTotal,
      TextView cartTotalPrice, RelativeLayout continueButton, ImageView continueIcon,
      TextView deliveryCharges, RelativeLayout deliveryChargesPrice, TextView deliveryFree,
      TextView discount, TextView discountPrice, View divider2, TextView finalPrice,
      TextView orderTotal, TextView priceDetail, TextView totalPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.bottomView = bottomView;
    this.cartTotal = cartTotal;
    this.cartTotalPrice = cartTotalPrice;
    this.continueButton = continueButton;
    this.continueIcon = continueIcon;
    this.deliveryCharges = deliveryCharges;
    this.deliveryChargesPrice = deliveryChargesPrice;
    this.deliveryFree = deliveryFree;
    this.discount = discount;
    this.discountPrice = discountPrice;
    this.divider2 = divider2;
    this.finalPrice = finalPrice;
    this.orderTotal = orderTotal;
    this.priceDetail = priceDetail;
    this.totalPrice = totalPrice;
  }

  @NonNull
  public static ShopAddressSelectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies the default component so the call reaches the two-argument overload, which inflates
    // with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ShopAddressSelectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component. When attachToRoot is true, the inflated view is added to
    // root; otherwise root only lends its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShopAddressSelectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast is needed because inflateInternal returns the base type. It holds because the
    // layout id passed is the one this binding class describes.
    return (ShopAddressSelectionActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.shop_address_selection_activity, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ShopAddressSelectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false means the returned root view has no parent, so the caller must add it
    // to a container.
    return (ShopAddressSelectionActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.shop_address_selection_activity, null, false, component);
  }

  public static ShopAddressSelectionActivityBinding bind(@NonNull View view) {
    // Use this for a view already inflated from this layout; the default component is supplied
    // here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopAddressSelectionActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Maps the existing view tree using this layout's ids, then casts the result to this type.
    return (ShopAddressSelectionActivityBinding)ViewDataBinding.bind(component, view, R.layout.shop_address_selection_activity);
  }
}
