/*
 * Shows the last guide page, the layout at GboxKeyboardActivity.IMAGES[3], with no controls wired
 * to the host.
 */
package com.eldavia.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Page 4 of the keyboard guide: the keyboard is ready.
 */
public class ChildFragment3 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(GboxKeyboardActivity.IMAGES[3], container, false);
    }
}
