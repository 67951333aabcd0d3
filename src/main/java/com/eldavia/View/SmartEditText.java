/*
 * Lets one external TextWatcher see typed edits while hiding pasted text and setText changes from
 * it. The external watcher is reached only through the internal mWatcher, which is detached around
 * a paste or setText and reattached right after.
 */
package com.eldavia.View;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SmartEditText extends AppCompatEditText {
    private boolean shouldIntercept = true;

    public SmartEditText(Context context) {
        super(context);
    }

    public SmartEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwards each callback to externalWatcher; the add and remove overrides register it with the
     * superclass only while an external watcher is set.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            externalWatcher.beforeTextChanged(charSequence, i, i1, i2);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            externalWatcher.onTextChanged(charSequence, i, i1, i2);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            externalWatcher.afterTextChanged(editable);
        }
    };

    public TextWatcher externalWatcher = null;

    /**
     * Keeps just the latest watcher, replacing any earlier one rather than adding to a list.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        externalWatcher = watcher;
        super.addTextChangedListener(mWatcher);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // A paste goes through normally when interception is off or no watcher is set; otherwise
        // the watcher is detached for that paste only.
        if (id != android.R.id.paste || !shouldIntercept || externalWatcher == null) {
            return super.onTextContextMenuItem(id);
        }

        super.removeTextChangedListener(mWatcher);
        boolean result = super.onTextContextMenuItem(id);
        super.addTextChangedListener(mWatcher);
        return result;
    }

    /**
     * Ignores the argument and clears whichever watcher is set.
     */
    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        externalWatcher = null;
        super.removeTextChangedListener(mWatcher);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // With no external watcher, mWatcher is not registered through these overrides, so there
        // is nothing to detach.
        if (externalWatcher != null) {
            super.removeTextChangedListener(mWatcher);
            super.setText(text, type);
            super.addTextChangedListener(mWatcher);
        } else {
            super.setText(text, type);
        }
    }

    public void shouldInterceptPaste(boolean shouldIntercept) {
        this.shouldIntercept = shouldIntercept;
    }
}
