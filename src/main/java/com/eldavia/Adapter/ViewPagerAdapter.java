/*
 * Supplies four fixed child fragments to a ViewPager, titling each page with its fragment's class
 * name.
 */
package com.eldavia.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.eldavia.Activities.ChildFragment0;
import com.eldavia.Activities.ChildFragment1;
import com.eldavia.Activities.ChildFragment2;
import com.eldavia.Activities.ChildFragment3;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    public Fragment[] childFragments;

    public ViewPagerAdapter(FragmentManager mgr) {
        super(mgr);
        // Created once here, so getItem returns the same instances every time and the page count
        // stays at four.
        childFragments = new Fragment[]{
                new ChildFragment0(),
                new ChildFragment1(),
                new ChildFragment2(),
                new ChildFragment3()
        };
    }

    @Override
    public int getCount() {
        return (childFragments.length);
    }

    @Override
    public Fragment getItem(int position) {
        return (childFragments[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = getItem(position).getClass().getName();
        // Keeps the text after the last dot, so com.eldavia.Activities.ChildFragment2 becomes
        // ChildFragment2. With no dot, lastIndexOf gives -1 and the whole name is kept.
        return title.subSequence(title.lastIndexOf(".") + 1, title.length());
    }
}
