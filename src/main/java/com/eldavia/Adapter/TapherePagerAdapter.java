/*
 * Supplies five fixed child fragments to a ViewPager and titles each page with its fragment's
 * simple class name.
 */
package com.eldavia.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.eldavia.Activities.TaphereChildFragment1;
import com.eldavia.Activities.TaphereChildFragment2;
import com.eldavia.Activities.TaphereChildFragment3;
import com.eldavia.Activities.TaphereChildFragment4;
import com.eldavia.Activities.TaphereChildHomeFragment;

public class TapherePagerAdapter extends FragmentPagerAdapter {

    public Fragment[] childFragments;

    public TapherePagerAdapter(FragmentManager fm) {
        super(fm);

        // All fragments are built once here, and getItem returns these same instances, so only
        // positions 0 to 4 are valid.
        childFragments = new Fragment[]{
                new TaphereChildHomeFragment(),
                new TaphereChildFragment1(),
                new TaphereChildFragment2(),
                new TaphereChildFragment3(),
                new TaphereChildFragment4()
        };
    }

    @Override
    public Fragment getItem(int position) {
        return childFragments[position];
    }

    @Override
    public int getCount() {
        return childFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String className = getItem(position).getClass().getName();

        // Keeps the text after the last dot of the class name;
        // com.eldavia.Activities.TaphereChildFragment1 gives TaphereChildFragment1.
        return className.subSequence(className.lastIndexOf(".")+1,className.length());
    }
}
