/*
 * Stand-in for com.bachors.prefixinput.EditText (Android-Prefix-Input, served only from JitPack):
 * an EditText whose initial android:text is a prefix that stays in front of whatever is typed or set.
 */
package com.bachors.prefixinput;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EditText extends AppCompatEditText {
    private final String prefix;

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefix = getText() == null ? "" : getText().toString();
        super.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().startsWith(prefix)) {
                    String rest = s.toString();
                    // a deleted prefix comes back whole, text set without it gets it in front
                    s.replace(0, s.length(), prefix + (prefix.startsWith(rest) ? "" : rest));
                }
                if (getSelectionStart() < prefix.length()) {
                    setSelection(Math.min(prefix.length(), s.length()));
                }
            }
        });
    }
}
