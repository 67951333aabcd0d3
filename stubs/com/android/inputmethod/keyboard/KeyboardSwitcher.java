/*
 * Stand-in for LatinIME's KeyboardSwitcher: a plain grid of keys, letters or emoji, that types
 * into the service's current input connection; the last row holds space, delete and the editor's
 * action (search, go, done...).
 */
package com.android.inputmethod.keyboard;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.LatinIME;

public class KeyboardSwitcher {

    private static final String SPACE = "␣", DELETE = "⌫", ACTION = "⏎";
    private static final String[][] ALPHABET = {
            "q w e r t y u i o p".split(" "), "a s d f g h j k l".split(" "), "z x c v b n m".split(" ")};
    private static final String[][] EMOJI = {
            {"😀", "😂", "😍", "😎", "😭"}, {"👍", "👏", "🙏", "🔥", "🎉"}, {"❤", "✨", "🌟", "💯", "🙌"}};

    private final LatinIME ime;
    private LinearLayout view;

    public KeyboardSwitcher(LatinIME ime) {
        this.ime = ime;
    }

    public View onCreateInputView() {
        view = new LinearLayout(ime);
        view.setOrientation(LinearLayout.VERTICAL);
        setAlphabetKeyboard();
        return view;
    }

    public void setAlphabetKeyboard() {
        show(ALPHABET);
    }

    public void setEmojiKeyboard() {
        show(EMOJI);
    }

    /**
     * Each switch rebuilds the view from these fixed rows plus the delete, space and action row,
     * and does nothing before onCreateInputView has made the view; unlike LatinIME's switcher,
     * this stub offers no shift, symbol or number layouts.
     */
    private void show(String[][] rows) {
        if (view == null) {
            return;
        }
        view.removeAllViews();
        for (String[] keys : rows) {
            addRow(keys);
        }
        addRow(new String[]{DELETE, SPACE, ACTION});
    }

    private void addRow(String[] keys) {
        LinearLayout row = new LinearLayout(ime);
        for (String key : keys) {
            Button button = new Button(ime);
            button.setText(key);
            button.setOnClickListener(v -> onKey(key));
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        view.addView(row);
    }

    private void onKey(String key) {
        InputConnection connection = ime.getCurrentInputConnection();
        if (connection == null) {
            return;
        }
        if (DELETE.equals(key)) {
            connection.deleteSurroundingTextInCodePoints(1, 0);
        } else if (ACTION.equals(key)) {
            EditorInfo info = ime.getCurrentInputEditorInfo();
            int action = info == null ? EditorInfo.IME_ACTION_NONE : info.imeOptions & EditorInfo.IME_MASK_ACTION;
            if (action == EditorInfo.IME_ACTION_NONE || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
                connection.commitText("\n", 1);
            } else {
                connection.performEditorAction(action);
            }
        } else {
            connection.commitText(SPACE.equals(key) ? " " : key, 1);
        }
    }
}
