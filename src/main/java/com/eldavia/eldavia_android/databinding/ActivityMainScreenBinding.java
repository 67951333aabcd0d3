/*
 * Abstract binding for the activity_main_screen layout. It keeps the bottom navigation view and
 * the frame layout from that layout. Its static inflate and bind methods all end in
 * ViewDataBinding calls keyed to that layout id. The overloads without a component fill in
 * DataBindingUtil's default component, so both paths share one implementation.
 */
package com.eldavia.eldavia_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dageek.eldavia_android.R;

public abstract class ActivityMainScreenBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView bottomNavigator;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Takes views already resolved by the subclass and passes _localFieldCount straight to
   * ViewDataBinding.
   */
  public ActivityMainScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavigator, FrameLayout frameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigator = bottomNavigator;
    this.frameLayout = frameLayout;
  }

  @NonNull
  public static ActivityMainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainScreenBinding>inflateInternal(inflater, R.layout.activity_main_screen, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the root view to a
    // hierarchy itself.
    return ViewDataBinding.<ActivityMainScreenBinding>inflateInternal(inflater, R.layout.activity_main_screen, null, false, component);
  }

  public static ActivityMainScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id given here, which DataBinderMapperImpl maps to
    // ActivityMainScreenBindingImpl.
    return (ActivityMainScreenBinding)bind(component, view, R.layout.activity_main_screen);
  }
}
