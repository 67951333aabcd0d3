/*
 * Abstract binding for the activity_product_description layout, which exposes no child views, only
 * the inherited root. Each inflate and bind overload passes that layout id to ViewDataBinding. The
 * overloads without a component use DataBindingUtil's default one and delegate to the overloads
 * that take one.
 */
package com.eldavia.eldavia_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dageek.eldavia_android.R;

public abstract class ActivityProductDescriptionBinding extends ViewDataBinding {
  public ActivityProductDescriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityProductDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProductDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing root with attachToRoot false still supplies a parent, which LayoutInflater uses for
    // layout parameters without adding the view to it.
    return ViewDataBinding.<ActivityProductDescriptionBinding>inflateInternal(inflater, R.layout.activity_product_description, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProductDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProductDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null here, so the root view is created detached.
    return ViewDataBinding.<ActivityProductDescriptionBinding>inflateInternal(inflater, R.layout.activity_product_description, null, false, component);
  }

  public static ActivityProductDescriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProductDescriptionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on DataBinderMapperImpl mapping this layout id to
    // ActivityProductDescriptionBindingImpl.
    return (ActivityProductDescriptionBinding)bind(component, view, R.layout.activity_product_description);
  }
}
