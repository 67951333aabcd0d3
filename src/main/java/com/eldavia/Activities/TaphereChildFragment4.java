package com.eldavia.Activities;

import com.dageek.eldavia_android.R;

/** Page 5 of the Tap Here intro. */
public class TaphereChildFragment4 extends TaphereChildHomeFragment {
    @Override
    protected int text() {
        return R.string.taphere_intro_4;
    }
}
