package com.eldavia.Adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldavia.Fragments.FragmentHashTags;
import com.eldavia.Fragments.FragmentModalBottomSheet;
import com.eldavia.Util.ApiCallInterface;
import com.eldavia.Util.CategoriesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One FragmentHashTags page per category, cached in mFragmentHashTags so selections can be read
 * back by page index.
 */
public class HashTagsPagerAdapter extends FragmentStatePagerAdapter {

    public List<CategoriesModel> mCategoriesModelList;
    public ApiCallInterface mApiCallInterface;
    public ArrayList<FragmentHashTags> mFragmentHashTags = new ArrayList<>();
    public FragmentModalBottomSheet.RecyclerViewScrollListener mRecyclerViewScrollListener;

    public HashTagsPagerAdapter(FragmentManager fragmentManager, ApiCallInterface apiCallInterface, FragmentModalBottomSheet.RecyclerViewScrollListener recyclerViewScrollListener) {
        super(fragmentManager);
        mApiCallInterface = apiCallInterface;
        mRecyclerViewScrollListener = recyclerViewScrollListener;
    }

    @Override
    public int getCount() {
        return mCategoriesModelList == null ? 0 : mCategoriesModelList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a page only the first time its index is requested; later calls return the cached
        // fragment.
        if (mFragmentHashTags.size() <= position || mFragmentHashTags.get(position) == null) {
            FragmentHashTags fragmentHashTags = new FragmentHashTags(mApiCallInterface, mCategoriesModelList.get(position).getId(), mRecyclerViewScrollListener);
            // A tab tapped further on asks for its page before the ones between, which stay
            // empty slots until they are requested.
            while (mFragmentHashTags.size() <= position) {
                mFragmentHashTags.add(null);
            }
            mFragmentHashTags.set(position, fragmentHashTags);
        }
        return mFragmentHashTags.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt after swapData, so each one comes from getItem for the new categories.
        return POSITION_NONE;
    }

    /**
     * A page the pager restored after its sheet was recreated comes back here without getItem,
     * so it takes its place in the cache.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        while (mFragmentHashTags.size() <= position) {
            mFragmentHashTags.add(null);
        }
        mFragmentHashTags.set(position, (FragmentHashTags) page);
        return page;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mCategoriesModelList.get(position).getName();
    }

    public void swapData(List<CategoriesModel> categoriesModelList) {
        mCategoriesModelList = categoriesModelList;
        // Cached pages belong to the old category list and are dropped; getItemPosition makes the
        // pager rebuild every page.
        mFragmentHashTags.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws if the page at position has not been created (or restored) yet through instantiateItem.
     */
    public List<String> getSelectedHashTags(int position) {
        return mFragmentHashTags.get(position).getSelectedHashTags();
    }

    public void chooseAllHashTags(int position){
        mFragmentHashTags.get(position).chooseAllHashTags();
    }
}
