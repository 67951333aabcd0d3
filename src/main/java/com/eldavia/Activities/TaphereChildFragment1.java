package com.eldavia.Activities;

import com.dageek.eldavia_android.R;

/** Page 2 of the Tap Here intro. */
public class TaphereChildFragment1 extends TaphereChildHomeFragment {
    @Override
    protected int text() {
        return R.string.taphere_intro_1;
    }
}
