/*
 * Stand-in for beloo's ChipsLayoutManager (not served): the chips flow in rows through the served
 * google flexbox FlexboxLayoutManager, rows centred, at most maxViewsInRow items a row, each item
 * aligned in its row by the gravity resolver. Row strategy, last row and child gravity are taken
 * and not used.
 */
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.google.android.flexbox.AlignSelf;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

public class ChipsLayoutManager extends FlexboxLayoutManager {
    public static final int HORIZONTAL = 1;

    public int maxViewsInRow = Integer.MAX_VALUE;
    public boolean scrollingEnabled = true;
    public IChildGravityResolver gravityResolver;

    public ChipsLayoutManager(Context context) {
        super(context, FlexDirection.ROW, FlexWrap.WRAP);
        setJustifyContent(JustifyContent.CENTER);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(new ChipsLayoutManager(context));
    }

    @Override
    public View getFlexItemAt(int index) {
        View view = super.getFlexItemAt(index);
        if (view != null) {
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.setWrapBefore(index > 0 && index % maxViewsInRow == 0);
            if (gravityResolver != null) {
                int gravity = gravityResolver.getItemGravity(index) & Gravity.VERTICAL_GRAVITY_MASK;
                params.setAlignSelf(gravity == Gravity.TOP ? AlignSelf.FLEX_START
                        : gravity == Gravity.BOTTOM ? AlignSelf.FLEX_END : AlignSelf.CENTER);
            }
        }
        return view;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    public static class Builder {
        public final ChipsLayoutManager manager;

        Builder(ChipsLayoutManager manager) {
            this.manager = manager;
        }

        /**
         * The gravity is dropped here, while the library's builder applies it to the chips.
         */
        public Builder setChildGravity(int gravity) {
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int max) {
            manager.maxViewsInRow = max;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            manager.gravityResolver = resolver;
            return this;
        }

        public Builder setOrientation(int orientation) {
            manager.setFlexDirection(orientation == HORIZONTAL ? FlexDirection.ROW : FlexDirection.COLUMN);
            return this;
        }

        /**
         * The strategy is dropped here, while the library uses it to lay out the chips within a
         * row.
         */
        public Builder setRowStrategy(int strategy) {
            return this;
        }

        /**
         * The flag is dropped here, while the library uses it in laying out the last row.
         */
        public Builder withLastRow(boolean withLastRow) {
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }
}
