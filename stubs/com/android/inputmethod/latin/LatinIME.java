/*
 * Stand-in for AOSP's LatinIME, a whole keyboard program that no registry serves: a plain
 * InputMethodService whose typing view comes from the KeyboardSwitcher stand-in. It holds only the
 * members that the app's KeyboardService uses.
 */
package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.view.View;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

public class LatinIME extends InputMethodService {

    protected KeyboardSwitcher mKeyboardSwitcher;

    @Override
    public void onCreate() {
        super.onCreate();
        mKeyboardSwitcher = new KeyboardSwitcher(this);
    }

    /** The typing keyboard's view, showing the letters. */
    public View onCreateInputView2() {
        return mKeyboardSwitcher.onCreateInputView();
    }
}
