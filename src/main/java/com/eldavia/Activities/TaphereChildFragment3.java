package com.eldavia.Activities;

import com.dageek.eldavia_android.R;

/** Page 4 of the Tap Here intro. */
public class TaphereChildFragment3 extends TaphereChildHomeFragment {
    @Override
    protected int text() {
        return R.string.taphere_intro_3;
    }
}
