/*
 * Fetches up to 50 hashtags for one category from the API and shows them as chips in a
 * RecyclerView laid out by ChipsLayoutManager. Selection is handled by SearchHashtagsAdapter. The
 * fragment runs either directly in an activity or as a page inside FragmentModalBottomSheet. On a
 * bottom-sheet page, scrolling to the top or bottom tells the sheet whether it may be hidden. The
 * adapter exists only after a successful response, so chooseAllHashTags and getSelectedHashTags
 * depend on that response having arrived.
 */
package com.eldavia.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.SearchHashtagsAdapter;
import com.eldavia.Util.ApiCallInterface;
import com.eldavia.Util.DashboardAPIClient;
import com.eldavia.Util.HashTagModel;
import com.eldavia.Util.ItemOffsetDecoration;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHashTags extends Fragment{

    public RecyclerView mRecyclerView;
    public SearchHashtagsAdapter mSearchHashtagsAdapter;
    public ApiCallInterface mApiCallInterface;
    public int categoryId;
    /**
     * Decides where the activity comes from for the layout manager, since a bottom-sheet page
     * reaches it through its parent.
     */
    public boolean isDirectChild;
    public FragmentModalBottomSheet.RecyclerViewScrollListener mRecyclerViewScrollListener;

    public FragmentHashTags() {
    }

    /**
     * Used when hosted directly in an activity. Only categoryId survives recreation through the
     * arguments.
     */
    @SuppressLint("ValidFragment")
    public FragmentHashTags(ApiCallInterface mApiCallInterface, int categoryId) {
        this.mApiCallInterface = mApiCallInterface;
        this.categoryId = categoryId;
        this.isDirectChild = true;
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        setArguments(args);
    }

    @SuppressLint("ValidFragment")
    public FragmentHashTags(ApiCallInterface mApiCallInterface, int categoryId, FragmentModalBottomSheet.RecyclerViewScrollListener fragmentModalBottomSheet) {
        this.mApiCallInterface = mApiCallInterface;
        this.categoryId = categoryId;
        this.mRecyclerViewScrollListener = fragmentModalBottomSheet;
        this.isDirectChild = false;
        Bundle args = new Bundle();
        args.putInt("categoryId", categoryId);
        setArguments(args);
    }

    private void getHashTagsFromApi(int categoryId){

        // The request asks for 50 hashtags of the category. On failure, or on a response that is
        // not successful, no adapter is set and the list stays empty.
        mApiCallInterface.getAllHashTagsById(categoryId, 50).enqueue(new Callback<List<HashTagModel>>() {
            @Override
            public void onFailure(Call<List<HashTagModel>> call, Throwable t) {
                call.cancel();
            }

            @Override
            public void onResponse(Call<List<HashTagModel>> call, Response<List<HashTagModel>> response) {
                if(response.isSuccessful()){
                    // Each successful response gets a new adapter, which replaces any earlier
                    // selection.
                    mSearchHashtagsAdapter = new SearchHashtagsAdapter(getActivity(), response.body());
                    mRecyclerView.setAdapter(mSearchHashtagsAdapter);
                }
            }
        });

    }


    private void setRecyclerViewLayoutManager(RecyclerView mRecyclerView){

        // On the first call there is no layout manager yet, so the scroll position stays 0.
        int scrollPosition = 0;
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((GridLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();

        }

        FragmentActivity activity;

        if(isDirectChild){
            activity = getActivity();
        }
        else {
            // A page inside the bottom sheet reaches the activity through its parent fragment.
            activity = getParentFragment().getActivity();
        }
        mRecyclerView.setLayoutManager(ChipsLayoutManager.newBuilder(activity)
                .setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(5)
                .setGravityResolver(new IChildGravityResolver() {
                    // Every chip is centered within its row, whatever its position.
                    @Override
                    public int getItemGravity(int position) {
                        return Gravity.CENTER;
                    }
                })
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(1)
                .withLastRow(true)
                .build());

        // Chips are spaced using the item_offset dimension.
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(activity, R.dimen.item_offset));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Throws if no successful response has arrived yet, because mSearchHashtagsAdapter is still
     * null.
     */
    public void chooseAllHashTags() {
        mSearchHashtagsAdapter.chooseAllHashTags();
    }

    public List<String> getSelectedHashTags(){
        return mSearchHashtagsAdapter.getSelectedItem();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Recreated through the empty constructor: the category comes from the arguments, the
        // client is new, and a page of the bottom sheet takes the sheet's scroll listener.
        if (mApiCallInterface == null) {
            mApiCallInterface = DashboardAPIClient.getClient().create(ApiCallInterface.class);
            categoryId = requireArguments().getInt("categoryId");
            // A fragment with no parent is hosted directly in an activity; otherwise it is taken
            // to be a page of FragmentModalBottomSheet and cast to it.
            isDirectChild = getParentFragment() == null;
            if (!isDirectChild) {
                mRecyclerViewScrollListener = ((FragmentModalBottomSheet) getParentFragment())
                        .mHashTagsPagerAdapter.mRecyclerViewScrollListener;
            }
        }
        View view = inflater.inflate(R.layout.fragment_viewpager_hashtag, null);
        mRecyclerView = view.findViewById(R.id.floatRecycler);

        // Only bottom-sheet pages have a listener. At the top the sheet becomes hideable, at the
        // bottom it becomes non-hideable, and scrolls in between make no call.
        if(mRecyclerViewScrollListener != null){
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if(!recyclerView.canScrollVertically(-1)){
                        // TOP
                        mRecyclerViewScrollListener.makeBottomSheetHideable();
                    }
                    else if(!recyclerView.canScrollVertically(1)){
                        // BOTTOM
                        mRecyclerViewScrollListener.makeBottomSheetNonHideable();
                    }
                }
            });
        }
        setRecyclerViewLayoutManager(mRecyclerView);
        // The request starts only after the layout manager is in place, so the adapter from the
        // response can be shown as soon as it is set.
        getHashTagsFromApi(categoryId);
        return view;
    }
}
