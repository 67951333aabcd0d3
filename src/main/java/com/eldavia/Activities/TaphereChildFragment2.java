package com.eldavia.Activities;

import com.dageek.eldavia_android.R;

/** Page 3 of the Tap Here intro. */
public class TaphereChildFragment2 extends TaphereChildHomeFragment {
    @Override
    protected int text() {
        return R.string.taphere_intro_2;
    }
}
