/*
 * A fragment whose whole content is the frag_tab1 layout, with no added behavior.
 */
package com.eldavia.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dageek.eldavia_android.R;

public class VideoFragment extends Fragment {

    /**
     * Inflated without attaching, because the fragment manager adds the returned view to its
     * container.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.frag_tab1, viewGroup, false);
    }

}
