/*
 * Concrete binding for activity_main_screen. Its constructor collects the layout's views into a
 * slot array, hands two of them to the parent class, and marks itself dirty. With no variables or
 * observed fields, a rebind only clears mDirtyFlags.
 */
package com.eldavia.eldavia_android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dageek.eldavia_android.R;

public class ActivityMainScreenBindingImpl extends ActivityMainScreenBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills: bottomNavigator goes
        // to slot 1, frameLayout to slot 2, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomNavigator, 1);
        sViewsWithIds.put(R.id.frameLayout, 2);
    }

    // views
    @NonNull
    public final RelativeLayout mboundView0;
    /**
     * Starts nonzero, so hasPendingBindings is true until the first executeBindings. invalidateAll
     * sets it to 1 and executeBindings sets it to 0.
     */
    public long mDirtyFlags = -1;

    public ActivityMainScreenBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ActivityMainScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (BottomNavigationView) bindings[1]
                , (FrameLayout) bindings[2]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout tag string from the root before setRootTag records this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
