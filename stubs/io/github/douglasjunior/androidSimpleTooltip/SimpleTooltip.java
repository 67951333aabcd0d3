/*
 * Stand-in for douglasjunior's android-simple-tooltip (not served): a popup holding the inflated
 * content layout, shown at the anchor view and closed by a touch outside it. Arrow, gravity,
 * animation and overlay options are taken and not drawn.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Here build accepts a missing anchor view, where the library's build throws
 * IllegalArgumentException, so a null anchor fails only later, at show.
 */
public class SimpleTooltip {
    public final PopupWindow popupWindow;
    public final View anchorView;

    SimpleTooltip(Builder builder) {
        anchorView = builder.anchorView;
        View content = LayoutInflater.from(builder.context).inflate(builder.contentLayout, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
    }

    public void show() {
        if (anchorView.isAttachedToWindow()) {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    public static class Builder {
        public final Context context;
        public View anchorView;
        public int contentLayout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder contentView(int layoutRes) {
            this.contentLayout = layoutRes;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            return this;
        }

        public Builder gravity(int gravity) {
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
