package com.eldavia.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dageek.eldavia_android.R;

/**
 * First page of the Tap Here intro that the dashboard shows before a profile exists; the other
 * pages (TaphereChildFragment1-4) only change the text.
 */
public class TaphereChildHomeFragment extends Fragment {

    protected int text() {
        return R.string.taphere_intro_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_taphere_intro, container, false);
        view.setText(text());
        return view;
    }
}
