/*
 * Inflates the first guide page from the layout at GboxKeyboardActivity.IMAGES[0] and makes its
 * next button ask the host activity to show page index 1.
 */
package com.eldavia.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dageek.eldavia_android.R;

/**
 * Page 1 of the keyboard guide: what the keyboard does; Next turns the page.
 */
public class ChildFragment0 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(GboxKeyboardActivity.IMAGES[0], container, false);
        // The host is resolved at click time, so the fragment must still be attached and hosted by
        // GboxKeyboardActivity, or the cast fails.
        view.findViewById(R.id.next_button).setOnClickListener(v -> ((GboxKeyboardActivity) requireActivity()).changePage(1));
        return view;
    }
}
