/*
 * Builds the concrete binding for the explore item layout. A static table gives each of eight view
 * ids a slot, and the constructor has ViewDataBinding.mapBindings fill a 9-slot array from the
 * root. It then passes those slots in the parent's parameter order. One dirty-flag word records a
 * pending rebind: it starts with every bit set, invalidateAll sets it to 1 and schedules a rebind,
 * and executeBindings clears it to 0. With no variables or observed fields, a rebind writes
 * nothing to the views.
 */
package com.eldavia.eldavia_android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dageek.eldavia_android.R;

public class ShopExploreItemBindingImpl extends ShopExploreItemBinding {

    /**
     * Null because the layout has no included layouts to bind.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These slot numbers must match the indexes read in the three-argument constructor. Slot 0
        // is reserved for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.exploreCard, 1);
        sViewsWithIds.put(R.id.imageView, 2);
        sViewsWithIds.put(R.id.viewCount, 3);
        sViewsWithIds.put(R.id.productName, 4);
        sViewsWithIds.put(R.id.rating, 5);
        sViewsWithIds.put(R.id.mrp, 6);
        sViewsWithIds.put(R.id.offPercent, 7);
        sViewsWithIds.put(R.id.price, 8);
    }
    /**
     * Every bit set, so a new binding reports pending work until its first executeBindings.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public ShopExploreItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is one root slot plus the eight ids in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ShopExploreItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the parent's parameters, not slot numbers. R.id.mrp maps to 6, so
        // bindings[6] is passed third, after the card (1) and the image (2).
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag before setRootTag links the root back to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a rebind scheduled, as for every new binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only bit 0 set.
                mDirtyFlags = 0x1L;
        }
        // Requested outside the lock so scheduling does not hold this object's monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock that guards every write to mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and reports it as set; nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole rebind here, since no expression targets a view.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean  onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields were registered (count 0), so every id returns false and triggers no
        // rebind.
        switch (localFieldId) {
            default:
                return false;
        }
    }

}
