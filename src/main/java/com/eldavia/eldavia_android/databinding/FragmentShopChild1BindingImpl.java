/*
 * Concrete binding for fragment_shop_child1. Its constructor collects eight views into a slot
 * array via mapBindings, passes seven of them to the parent class in that class's parameter order,
 * keeps the root, and marks itself dirty. The layout holds no variables or observed fields, so
 * executeBindings only resets mDirtyFlags.
 */
package com.eldavia.eldavia_android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;

import me.relex.circleindicator.CircleIndicator2;

public class FragmentShopChild1BindingImpl extends FragmentShopChild1Binding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot numbers fix where each view lands in the bindings array. For example,
        // R.id.indicator maps to 5, so bindings[5] is cast to CircleIndicator2 below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progressBar, 1);
        sViewsWithIds.put(R.id.shopLayout, 2);
        sViewsWithIds.put(R.id.tag, 3);
        sViewsWithIds.put(R.id.exploreRecyclerView, 4);
        sViewsWithIds.put(R.id.indicator, 5);
        sViewsWithIds.put(R.id.allProductsRecyclerView, 6);
        sViewsWithIds.put(R.id.shopReviewRecyclerView, 7);
    }

    // views
    @NonNull
    public final RelativeLayout mboundView0;
    public long mDirtyFlags = -1;

    public FragmentShopChild1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0 plus the seven ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public FragmentShopChild1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match its entry in sViewsWithIds. bindings[6] is allProductsRecyclerView
        // because that id was put at 6, and a mismatch would cast or pass the wrong view.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[6]
                , (RecyclerView) bindings[4]
                , (CircleIndicator2) bindings[5]
                , (ProgressBar) bindings[1]
                , (LinearLayout) bindings[2]
                , (RecyclerView) bindings[7]
                , (RelativeLayout) bindings[3]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Removes the layout tag string from the root before setRootTag marks the root with this
        // binding.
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
