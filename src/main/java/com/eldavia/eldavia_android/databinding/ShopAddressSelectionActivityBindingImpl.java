/*
 * Builds the concrete binding for the address selection layout. A static table gives each view id
 * a slot, and the constructor has ViewDataBinding.mapBindings fill a 17-slot array from the root
 * view. It then hands the slots, in a fixed order, to the parent constructor's fields. One
 * dirty-flag word tracks whether a rebind is pending: it starts with every bit set, invalidateAll
 * sets it to 1 and schedules a rebind, and executeBindings clears it. No variables or observable
 * fields are bound, so a rebind changes no view.
 */
package com.eldavia.eldavia_android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dageek.eldavia_android.R;

public class ShopAddressSelectionActivityBindingImpl extends ShopAddressSelectionActivityBinding {

    /**
     * Null because this layout pulls in no included layouts that need their own bindings.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers here must match the indexes read in the three-argument constructor.
        // Slot 0 holds the root, so numbering starts at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.priceDetail, 2);
        sViewsWithIds.put(R.id.cartTotal, 3);
        sViewsWithIds.put(R.id.discount, 4);
        sViewsWithIds.put(R.id.orderTotal, 5);
        sViewsWithIds.put(R.id.deliveryCharges, 6);
        sViewsWithIds.put(R.id.cartTotalPrice, 7);
        sViewsWithIds.put(R.id.discountPrice, 8);
        sViewsWithIds.put(R.id.totalPrice, 9);
        sViewsWithIds.put(R.id.deliveryFree, 10);
        sViewsWithIds.put(R.id.deliveryChargesPrice, 11);
        sViewsWithIds.put(R.id.divider2, 12);
        sViewsWithIds.put(R.id.bottomView, 13);
        sViewsWithIds.put(R.id.finalPrice, 14);
        sViewsWithIds.put(R.id.continueButton, 15);
        sViewsWithIds.put(R.id.continueIcon, 16);
    }
    /**
     * -1L sets every bit, so hasPendingBindings reports true from construction until the first
     * executeBindings runs.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public ShopAddressSelectionActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is one slot for the root plus the 16 id-mapped views in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public ShopAddressSelectionActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. Each index follows sViewsWithIds:
        // R.id.back maps to 1, so bindings[1] becomes back, the first view argument;
        // R.id.bottomView maps to 13, so bindings[13] is passed second.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag. setRootTag then links the root back to this binding, so
        // lookups that start from the view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving bit 0 as the single "everything changed" flag.
                mDirtyFlags = 0x1L;
        }
        // Called after leaving the synchronized block, so scheduling the rebind does not hold this
        // object's lock.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The read happens under the same lock as the writes, so a flag set on another thread
            // is seen here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing anything, since this class has no field that
        // holds a variable.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only resets the flag; there are no expressions to evaluate, so no view is written.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean  onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no id is registered. Every call falls to default and
        // returns false, so no rebind is requested.
        switch (localFieldId) {
            default:
                return false;
        }
    }

}
