/*
 * Shows a modal bottom sheet in one of two modes, chosen by mFragmentType: a tabbed hashtag picker
 * filled by a search request, or a caption picker backed by a paged list. In both modes the chosen
 * text goes to mOnClickListener. After layout, each mode attaches mBottomSheetBehaviorCallback,
 * which dismisses the dialog and finishes the host activity once the sheet is hidden or collapsed.
 * The search text and type are also stored in the arguments, and onCreate restores them before
 * onCreateView reads mFragmentType to pick the layout.
 */
package com.eldavia.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.dageek.eldavia_android.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.eldavia.Adapter.CaptionPagedListAdapter;
import com.eldavia.Adapter.HashTagsPagerAdapter;
import com.eldavia.Util.ApiCallInterface;
import com.eldavia.Util.CaptionDataSourceFactory;
import com.eldavia.Util.CaptionModel;
import com.eldavia.Util.CategoriesModel;
import com.eldavia.Util.DashboardAPIClient;
import com.eldavia.Util.ItemKeyedCaptionDataSource;
import com.eldavia.Util.ItemOffsetDecoration;

import java.util.List;

import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentModalBottomSheet extends BottomSheetDialogFragment {

    /**
     * Host screen, used as the Context for adapters, layout managers and toasts; the sheet's
     * callback finishes it when the sheet closes.
     */
    public Activity activity;

    public CaptionPagedListAdapter captionPagedListAdapter;

    public HashTagsPagerAdapter mHashTagsPagerAdapter;

    public RecyclerView mCaptionRecyclerView;

    public Button mUseCaptionButton;

    public TabLayout mTabLayout;
    public ViewPager mViewPager;

    public FrameLayout mErrorLayout,mCaptionErrorLayout;

    /**
     * Assigned only by the hashtag mode's global layout listener; in caption mode it stays null
     * because that listener keeps the behavior local.
     */
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;

    public LinearLayout mButtonLayout;

    public ApiCallInterface apiCallInterface;

    /**
     * HASHTAGS selects the hashtag layout; any other value, null included, falls through to the
     * caption layout in onCreateView.
     */
    public FRAGMENT_TYPE mFragmentType;

    /**
     * Receives the result: the selected hashtags joined by single spaces, or the selected caption
     * unchanged.
     */
    public OnClickListener mOnClickListener;


    /**
     * Query sent both to the hashtag search and to the caption data source.
     */
    public String searchText="";

    /**
     * When the sheet is recreated, the host activity must implement this, because onCreate casts
     * the activity to it.
     */
    public interface OnClickListener{

        void setReturningData(String selectedHashTags);
    }

    public enum FRAGMENT_TYPE {
        HASHTAGS, CAPTION
    }

    /**
     * Handed to HashTagsPagerAdapter so its pages can switch whether the sheet may be hidden by
     * dragging.
     */
    public interface RecyclerViewScrollListener{
        void makeBottomSheetHideable();
        void makeBottomSheetNonHideable();
    }


    /**
     * Used when the framework recreates the sheet; it leaves apiCallInterface null, which onCreate
     * takes as the sign that it must restore the fields.
     */
    public FragmentModalBottomSheet() {

    }

    /**
     * Data is passed through the constructor; the search text and type are also kept in the
     * arguments, so onCreate can set a sheet the framework recreated through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public FragmentModalBottomSheet(String searchText, Activity activity, FRAGMENT_TYPE type,OnClickListener onClickListener) {
        this.searchText = searchText;
        this.activity = activity;
        this.mFragmentType = type;
        this.mOnClickListener = onClickListener;
        // A non-null client here tells onCreate that the constructor already filled every field.
        apiCallInterface = DashboardAPIClient.getClient().create(ApiCallInterface.class);
        Bundle args = new Bundle();
        args.putString("searchText", searchText);
        args.putSerializable("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated through the empty constructor: the search text and type come from the
        // arguments, the activity is the host, which is also the listener, and the client is new.
        if (apiCallInterface == null) {
            searchText = requireArguments().getString("searchText");
            mFragmentType = (FRAGMENT_TYPE) requireArguments().getSerializable("type");
            activity = requireActivity();
            // Throws ClassCastException if the host activity does not implement OnClickListener.
            mOnClickListener = (OnClickListener) activity;
            apiCallInterface = DashboardAPIClient.getClient().create(ApiCallInterface.class);
        }
    }

    /**
     * Runs asynchronously. A successful, non-empty list is swapped into the pager adapter; an
     * empty list hides the pager and shows the error layout. A failed call or an unsuccessful
     * response leaves the views unchanged.
     */
    private void getCatFromApi(String text)
    {
         apiCallInterface.searchHashtagsByName(text).enqueue(new Callback<List<CategoriesModel>>() {
            @Override
            public void onFailure(Call<List<CategoriesModel>> call, Throwable t) {
              call.cancel();
            }

            @Override
            public void onResponse(Call<List<CategoriesModel>> call, Response<List<CategoriesModel>> response) {
                // Retrofit returns a null body for unsuccessful responses, so the null check and
                // the isSuccessful check guard the same case.
                List<CategoriesModel> categoriesModels = response.body();
                if(response.isSuccessful() && categoriesModels!=null)
                {
                    if(categoriesModels.size()>0) {
                        mHashTagsPagerAdapter.swapData(categoriesModels);
                    }
                    else
                    {
                        mViewPager.setVisibility(View.GONE);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Wires the caption layout: a chips-style RecyclerView fed by a LiveData PagedList, an error
     * layout toggled by the initial load size, and a button that returns the selected caption.
     */
    private void initializeCaptionFragment(View v)
    {
        mCaptionRecyclerView = v.findViewById(R.id.captionRecyclerView);
        mCaptionErrorLayout = v.findViewById(R.id.errorCaptionLayout);
        mUseCaptionButton = v.findViewById(R.id.useCaption);

        View view = v.findViewById(R.id.mainlayout);
        // The dialog's design_bottom_sheet frame can only be looked up after layout. The listener
        // is never removed, so every layout pass reapplies the same settings.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // BottomSheetDialogFragment creates a BottomSheetDialog by default, which makes
                // this cast hold.
                BottomSheetDialog d = (BottomSheetDialog) getDialog();
                d.setCanceledOnTouchOutside(false);
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setBottomSheetCallback(mBottomSheetBehaviorCallback);
            }
        });

        captionPagedListAdapter = new CaptionPagedListAdapter(activity);

        // A null result from getSelectedCaption means nothing is selected, so a toast is shown and
        // the listener is not called.
        mUseCaptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedCaption = captionPagedListAdapter.getSelectedCaption();
                if(selectedCaption!=null)
                {
                    mOnClickListener.setReturningData(selectedCaption);
                }
                else
                {
                    Toast.makeText(activity, getString(R.string.no_caption_selected), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Lays out captions as centered chips, at most 5 per row, flowing horizontally.
        final ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(activity)
                .setChildGravity(Gravity.TOP)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(5)
                .setGravityResolver(new IChildGravityResolver() {
                    @Override
                    public int getItemGravity(int position) {
                        return Gravity.CENTER;
                    }
                })
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(1)
                .withLastRow(true)
                .build();

        mCaptionRecyclerView.setLayoutManager(chipsLayoutManager);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(activity, R.dimen.item_offset);
        mCaptionRecyclerView.addItemDecoration(itemDecoration);
        // Turning off nested scrolling keeps the list from feeding its scrolls into the sheet's
        // drag handling.
        mCaptionRecyclerView.setNestedScrollingEnabled(false);
        mCaptionRecyclerView.setAdapter(captionPagedListAdapter);



        // Pages of 10 without placeholders; the same 10 is passed to the data source below.
        PagedList.Config pagingConfig = (new PagedList.Config.Builder()).setEnablePlaceholders(false).setPageSize(10).build();
        // Kept in a local variable so its initial-size LiveData can be observed after the factory
        // is built.
        ItemKeyedCaptionDataSource itemKeyedCaptionDataSource = new ItemKeyedCaptionDataSource(apiCallInterface,searchText,10);

        CaptionDataSourceFactory captionDataSourceFactory = new CaptionDataSourceFactory(itemKeyedCaptionDataSource);
        // Observed with the fragment as lifecycle owner; each new PagedList is handed to the
        // adapter.
        new LivePagedListBuilder<>(captionDataSourceFactory,pagingConfig).build().observe(this, new Observer<PagedList<CaptionModel>>() {
            @Override
            public void onChanged(@Nullable PagedList<CaptionModel> captionModels) {
                captionPagedListAdapter.submitList(captionModels);
            }
        });


        // Shows the list when the first load returned items and the error layout when it returned
        // none. For example, 10 shows the list and 0 shows the error; a negative value changes
        // nothing.
        itemKeyedCaptionDataSource.getInitialRequestSize().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer initialSize) {
                if(initialSize > 0)
                {
                    mCaptionRecyclerView.setVisibility(View.VISIBLE);
                    mCaptionErrorLayout.setVisibility(View.GONE);
                }
                else if(initialSize==0)
                {
                    mCaptionRecyclerView.setVisibility(View.GONE);
                    mCaptionErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    /**
     * Wires the hashtag layout: the use and choose-all buttons act on the current pager page, and
     * the tabs follow the pager. The search request is sent last.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initializeHashTagFragment(View v)
    {
        Button btn = v.findViewById(R.id.useHashtags);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = mViewPager.getCurrentItem();
                // Joins the current page's selected tags with spaces, so ["a","b"] becomes "a b".
                // A blank result triggers the toast instead.
                String selectedHashTags = StringUtil.join(mHashTagsPagerAdapter.getSelectedHashTags(pos)," ");
                if(!selectedHashTags.trim().isEmpty()) {
                    mOnClickListener.setReturningData(selectedHashTags);
                }
                else
                {
                    Toast.makeText(activity, getString(R.string.no_hashtag_selected), Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button button = v.findViewById(R.id.chooseAll);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int pos = mViewPager.getCurrentItem();
                // Selects every hashtag on the visible page only.
                mHashTagsPagerAdapter.chooseAllHashTags(pos);
            }
        });

        mTabLayout = v.findViewById(R.id.tabLayout);
        mErrorLayout = v.findViewById(R.id.errorMessageLayout);
        mButtonLayout = v.findViewById(R.id.buttonLayout);

        // Same setup as in caption mode, but the behavior is kept in a field, because the touch
        // and scroll listeners toggle its hideable flag.
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BottomSheetDialog d = (BottomSheetDialog) getDialog();
                d.setCanceledOnTouchOutside(false);
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
            }
        });

        mViewPager = v.findViewById(R.id.viewPager);

        // Here v is the pager, so findViewById returns the first floatRecycler among its pages. At
        // the top of the list the sheet becomes hideable; at the bottom it does not. A list that
        // cannot scroll at all takes the first branch. Returning false lets the pager still handle
        // the touch.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RecyclerView recyclerView = v.findViewById(R.id.floatRecycler);
                if(!recyclerView.canScrollVertically(-1))
                {
                    bottomSheetBehavior.setHideable(true);
                }
                else if(!recyclerView.canScrollVertically(1))
                {
                    bottomSheetBehavior.setHideable(false);
                }
                return false;
            }
        });

        RecyclerViewScrollListener recyclerViewScrollListener = new RecyclerViewScrollListener() {
            @Override
            public void makeBottomSheetHideable() {
                bottomSheetBehavior.setHideable(true);
            }

            @Override
            public void makeBottomSheetNonHideable() {
                bottomSheetBehavior.setHideable(false);
            }
        };
        // Built after the scroll listener because the adapter receives that listener; pages are
        // managed through the child fragment manager.
        mHashTagsPagerAdapter = new HashTagsPagerAdapter(getChildFragmentManager(),apiCallInterface,recyclerViewScrollListener);

        mViewPager.setAdapter(mHashTagsPagerAdapter);
        // Creates one tab per adapter page.
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Scrolls the pager to the tapped tab with animation.
                mViewPager.setCurrentItem(tab.getPosition(),true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Sent only after mHashTagsPagerAdapter, mViewPager and mErrorLayout are set, because the
        // response handler uses all three.
        getCatFromApi(searchText);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = null;
        // Which initializer runs depends on mFragmentType, so onCreate must have restored it
        // first.
        if(mFragmentType==FRAGMENT_TYPE.HASHTAGS) {
             v = inflater.inflate(R.layout.fragment_modal_bottomsheet, container);
            initializeHashTagFragment(v);
        }
        else
        {
            v = inflater.inflate(R.layout.fragment_modal_captionsheet, container);

            initializeCaptionFragment(v);
        }

        return v;
    }

    /**
     * Treats both hidden and collapsed as closing. Dragging the sheet down to its peek height
     * therefore dismisses the dialog and finishes the host activity too; sliding is ignored.
     */
    public BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN || newState ==BottomSheetBehavior.STATE_COLLAPSED) {
                FragmentModalBottomSheet.this.getDialog().dismiss();
                activity.finish();
            }


        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };
}
