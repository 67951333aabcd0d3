package com.eldavia.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dageek.eldavia_android.R;

/**
 * Page 2 of the keyboard guide: turning the keyboard on in the input method settings.
 */
public class ChildFragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(GboxKeyboardActivity.IMAGES[1], container, false);
        view.findViewById(R.id.enable_keyboard_button).setOnClickListener(v -> ((GboxKeyboardActivity) requireActivity()).openInputMethodSettings());
        return view;
    }
}
