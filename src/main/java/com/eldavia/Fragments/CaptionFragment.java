/*
 * Shows captions in a RecyclerView in one of two modes chosen by TYPE. In ALL_CAPTION mode it
 * pages results from the remote API for the current search text, through an item-keyed data source
 * and LivePagedListBuilder. In MY_LIST mode it observes every caption saved in the local database
 * and lets a left swipe delete one. The activity constructor or onCreate sets up the API client,
 * paging config, database and executors, and onCreateView then binds the views and picks the mode.
 * Tapping a paged caption saves it and copies its text, while search swaps the search text and
 * rebuilds the paged list.
 */
package com.eldavia.Fragments;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.CaptionDatabaseAdapter;
import com.eldavia.Adapter.CaptionPagedListAdapter;
import com.eldavia.AppExecutors;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.CaptionDao;
import com.eldavia.InstaApplication;
import com.eldavia.Util.ApiCallInterface;
import com.eldavia.Util.CaptionDataSourceFactory;
import com.eldavia.Util.CaptionModel;
import com.eldavia.Util.DashboardAPIClient;
import com.eldavia.Util.ItemKeyedCaptionDataSource;

import java.util.List;

public class CaptionFragment extends Fragment implements CaptionPagedListAdapter.OnClickListener {

    public CaptionDatabaseAdapter mCaptionDatabaseAdapter;
    public CaptionPagedListAdapter captionPagedListAdapter;
    public CaptionDataSourceFactory captionDataSourceFactory;
    public ApiCallInterface mApiCallInterface;
    public LiveData<PagedList<CaptionModel>> captionPagedList;
    public ItemKeyedCaptionDataSource captionDataSource;
    public RecyclerView recyclerView;
    public TextView errorText;
    public ProgressBar progressBar;
    public AppExecutors mAppExecutors;
    public AppDataBase mAppDataBase;
    public CaptionDao captionDao;
    public String searchText;

    public CaptionFragment.TYPE captionType;
    public PagedList.Config config;

    /**
     * The framework calls this empty constructor when it recreates the fragment, so every field
     * stays null until onCreate restores it from the arguments.
     */
    public CaptionFragment() {
    }

    @SuppressLint("ValidFragment")
    public CaptionFragment(android.app.Activity activity, String searchText, CaptionFragment.TYPE captionType) {
        this.searchText = searchText;
        this.captionType = captionType;
        mApiCallInterface = DashboardAPIClient.getClient().create(ApiCallInterface.class);
        // Pages of 10 items with placeholders off, so the list only grows as items arrive. The
        // data source is given its own value of 20 separately, in initializeAllCaptions.
        config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build();

        mAppDataBase = ((InstaApplication) activity.getApplication()).getAppDataBase();
        captionDao = mAppDataBase.captionDao();
        mAppExecutors = new AppExecutors();
        Bundle args = new Bundle();
        args.putString("searchText", searchText);
        args.putSerializable("captionType", captionType);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated through the empty constructor: the search text and type come from the
        // arguments, and the rest is set up again as the constructor does, from the host activity.
        if (captionDao == null) {
            // requireArguments throws if no arguments were set, so this branch relies on the
            // fragment first having been created through the three-argument constructor.
            searchText = requireArguments().getString("searchText");
            captionType = (CaptionFragment.TYPE) requireArguments().getSerializable("captionType");
            mApiCallInterface = DashboardAPIClient.getClient().create(ApiCallInterface.class);
            config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false)
                    .setPageSize(10)
                    .build();
            mAppDataBase = ((InstaApplication) requireActivity().getApplication()).getAppDataBase();
            captionDao = mAppDataBase.captionDao();
            mAppExecutors = new AppExecutors();
        }
    }

    /**
     * Builds a fresh adapter, data source and LiveData paged list for the current searchText and
     * attaches them to the RecyclerView. It reads recyclerView, progressBar and errorText, so it
     * must only run after onCreateView has bound them.
     */
    private void initializeAllCaptions() {
        // A new search drops the previous list's observers, so its list and data source are let go.
        if (captionPagedList != null) {
            captionPagedList.removeObservers(this);
            // The old data source's size signal is detached too; otherwise a late result from the
            // previous search could still toggle the progress bar and error text.
            captionDataSource.getInitialRequestSize().removeObservers(this);
        }
        captionPagedListAdapter = new CaptionPagedListAdapter(getActivity(), true, this);
        captionDataSource = new ItemKeyedCaptionDataSource(mApiCallInterface, searchText, 20);

        // The factory wraps this one data source instance rather than creating a new one per load.
        captionDataSourceFactory = new CaptionDataSourceFactory(captionDataSource);
        // Building the list gives back LiveData, and loading through the factory starts once it is
        // observed below.
        captionPagedList = (new LivePagedListBuilder(captionDataSourceFactory, config)).build();

        // Observers are tied to the fragment lifecycle, so updates stop once the fragment is
        // destroyed, or when the next search removes them.
        captionPagedList.observe(this, new Observer<PagedList<CaptionModel>>() {
            @Override
            public void onChanged(@Nullable PagedList<CaptionModel> captionModels) {
                captionPagedListAdapter.submitList(captionModels);
            }
        });

        // The first load reports its size here to drive three view states. A value of -1 shows the
        // progress bar, a positive value such as 7 shows the list, and 0 shows the error text
        // instead of the list. Any other negative value leaves the views unchanged.
        captionDataSource.getInitialRequestSize().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer initialResponseSize) {

                if (initialResponseSize == -1) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (initialResponseSize > 0) {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);
                } else if (initialResponseSize == 0) {
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }

            }
        });

        recyclerView.setAdapter(captionPagedListAdapter);
    }

    /**
     * Shows the saved captions, with the error text set to the empty-database message. The getAll
     * observer pushes every change to the table into the adapter, so inserts from onClick and
     * swipe deletions appear without any manual refresh.
     */
    private void initializeMyList() {
        mCaptionDatabaseAdapter = new CaptionDatabaseAdapter(getContext());
        recyclerView.setAdapter(mCaptionDatabaseAdapter);
        errorText.setText(R.string.database_no_caption);

        captionDao.getAll().observe(this, new Observer<List<CaptionModel>>() {
            @Override
            public void onChanged(@Nullable List<CaptionModel> captionModels) {
                mCaptionDatabaseAdapter.swapData(captionModels);
                // A null or empty list counts as empty and shows the message in place of the list.
                if (captionModels != null && captionModels.size() > 0) {
                    errorText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                } else {
                    errorText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        });

        // SimpleCallback(0, LEFT) allows no drag directions and only left swipes. The draw and
        // selection callbacks act on the holder's foreground layout alone, so only that layer
        // moves during a swipe. The casts hold because this helper is attached only while
        // mCaptionDatabaseAdapter is the adapter.
        ItemTouchHelper itemTouchHelperCallback = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                LinearLayout mViewForeground = ((CaptionDatabaseAdapter.CaptionViewHolder) viewHolder).mViewForeground;
                getDefaultUIUtil().onDraw(c, recyclerView, mViewForeground, dX, dY, actionState, isCurrentlyActive);

            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                LinearLayout mViewForeground = ((CaptionDatabaseAdapter.CaptionViewHolder) viewHolder).mViewForeground;
                getDefaultUIUtil().onDrawOver(c, recyclerView, mViewForeground, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The view holder is null when the swipe or selection ends, so there is nothing to
                // mark as selected.
                if (viewHolder != null) {
                    LinearLayout mViewForeground = ((CaptionDatabaseAdapter.CaptionViewHolder) viewHolder).mViewForeground;
                    getDefaultUIUtil().onSelected(mViewForeground);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                LinearLayout mViewForeground = ((CaptionDatabaseAdapter.CaptionViewHolder) viewHolder).mViewForeground;
                getDefaultUIUtil().clearView(mViewForeground);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false means a move never reorders items, which matches the drag
                // directions being 0.
                return false;
            }

            @Override
            public int convertToAbsoluteDirection(int flags, int layoutDirection) {
                return super.convertToAbsoluteDirection(flags, layoutDirection);
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir) {
                if (swipeDir == ItemTouchHelper.LEFT) {

                    // Swipe to delete: remove the swiped caption from the database

                    int swipedPosition = viewHolder.getAdapterPosition();
                    // The item is read on the main thread before the handoff, so the background
                    // task deletes the caption as it was at swipe time. The row goes away once
                    // getAll delivers the updated table.
                    final CaptionModel caption = mCaptionDatabaseAdapter.getItem(swipedPosition);
                    mAppExecutors.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            mAppDataBase.captionDao().delete(caption);
                        }
                    });
                }
            }
        });

        itemTouchHelperCallback.attachToRecyclerView(recyclerView);
    }

    /**
     * Rebuilds the paged list for the new text; like initializeAllCaptions, it must only be called
     * after the view exists.
     */
    public void search(String s) {
        searchText = s;
        initializeAllCaptions();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_caption_fragment, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        errorText = view.findViewById(R.id.errorText);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The mode is chosen again on each view creation. Any value other than ALL_CAPTION, null
        // included, leads to the saved list.
        if (captionType == CaptionFragment.TYPE.ALL_CAPTION)
            initializeAllCaptions();
        else
            initializeMyList();

        return view;
    }

    @Override
    public void onClick(final CaptionModel caption) {

        // The insert runs on the disk executor to keep database work off the main thread. The
        // clipboard copy and toast below happen at once, without waiting for the insert to finish.
        mAppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                captionDao.insert(caption);
            }
        });
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("caption", caption.getCaption());
            clipboard.setPrimaryClip(clip);
        }

        Toast.makeText(getContext(), getContext().getString(R.string.caption_copied_and_added), Toast.LENGTH_SHORT).show();

    }

    public enum TYPE {ALL_CAPTION, MY_LIST}
}
