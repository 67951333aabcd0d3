/*
 * Inflates the third guide page from GboxKeyboardActivity.IMAGES[2] and makes its select button
 * call the host activity's showKeyboardPicker().
 */
package com.eldavia.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dageek.eldavia_android.R;

/**
 * Page 3 of the keyboard guide: choosing the keyboard in the system's keyboard picker.
 */
public class ChildFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(GboxKeyboardActivity.IMAGES[2], container, false);
        // The host is looked up when the button is tapped, so the fragment must still be attached
        // to a GboxKeyboardActivity at that moment.
        view.findViewById(R.id.select_keyboard_button).setOnClickListener(v -> ((GboxKeyboardActivity) requireActivity()).showKeyboardPicker());
        return view;
    }
}
