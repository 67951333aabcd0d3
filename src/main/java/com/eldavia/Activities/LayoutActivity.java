/*
 * Hosts a preview card whose content is one of four swappable layout fragments, picked from a
 * horizontal list inside a sliding-up panel. The font tabs, text-size and letter-spacing seek bars
 * and the keyboard toggles all send their changes to the fragment at index mCurrentSelectedFilter
 * in mFilters, so that list and that index are the state every control shares. Choosing a layout
 * in the list swaps the fragment into the holder, updates the index and collapses the panel.
 * Saving snapshots the card view between the fragment's prepareCache and finishCache calls, scales
 * the bitmap against the height and width bounds, and writes it as a PNG under DCIM.
 */
package com.eldavia.Activities;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.eldavia.Adapter.LayoutFilterAdapter;
import com.eldavia.Fragments.LayoutModule.FragmentDualImage;
import com.eldavia.Fragments.LayoutModule.FragmentSingleImage;
import com.eldavia.Fragments.LayoutModule.FragmentSingleImageSingleText;
import com.eldavia.Fragments.LayoutModule.ParentFilterFragment;
import com.eldavia.Util.FilterPOJO;
import com.eldavia.Util.FontPOJO;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Receives layout clicks from the adapter and callbacks from the layout fragments, which use it to
 * toggle the text controls and to read or set the panel state.
 */
public class LayoutActivity extends AppCompatActivity implements LayoutFilterAdapter.OnFilterImageClickListener,
        ParentFilterFragment.FilterListener {

    public FloatingActionButton mFab;
    public RecyclerView mRecyclerView;
    public SlidingUpPanelLayout mSlidingUpPanelLayout;
    public CardView mCardView;
    /**
     * Filled once in onCreate; a position in this list is the same position the adapter reports to
     * onFilterSelected.
     */
    public ArrayList<FilterPOJO> mFilters;
    public LayoutFilterAdapter mLayoutFilterAdapter;
    /**
     * Starts at 0, so the text controls address the first fragment even before any layout is
     * chosen; saveLayout checks isAdded before using it.
     */
    public int mCurrentSelectedFilter = 0;
    public LinearLayout mLayoutTextControls, mLayoutControlRoot;
    public SeekBar textSizeSeekBar, textSpaceSeekBar;
    public FrameLayout mKeyboardOptions;
    public TextView done, editInput;
    public ImageView keyboard;
    /**
     * Upper bounds for the saved image, 1350 tall by 1080 wide, passed to resizeImage as maxHeight
     * and maxWidth.
     */
    public int height = 1350, width = 1080;
    /**
     * What the layout fragments picked last: "image" or "video", and the video's uri.
     */
    public static String postType;
    public static Uri videoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mSlidingUpPanelLayout = findViewById(R.id.sliding_layout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mFab = findViewById(R.id.fab);
        mCardView = findViewById(R.id.cardView);
        mLayoutTextControls = findViewById(R.id.layout_text_controls);
        mLayoutControlRoot = findViewById(R.id.layout_control_root);
        mKeyboardOptions = findViewById(R.id.keyboard_options);
        setUpTextControlLayout();
        // Swaps the fab icon with the panel: the filter icon when collapsed and the close icon
        // when expanded; any other state leaves the icon as it is.
        mSlidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override

            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                    SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    mFab.setImageResource(R.drawable.filter_variant);
                }
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    mFab.setImageResource(R.drawable.ic_close);
                }
            }
        });
        // With touch off, the panel moves only through the fab, the back key, a layout pick or the
        // fragments' setPanelState calls.
        mSlidingUpPanelLayout.setTouchEnabled(false);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only between EXPANDED and COLLAPSED; a click while the panel is in any
                // other state does nothing.
                SlidingUpPanelLayout.PanelState panelState = mSlidingUpPanelLayout.getPanelState();
                if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Entries three and four share a fragment class and differ only in the layout resource,
        // which sets the image and text order.
        mFilters = new ArrayList<>();
        mFilters.add(new FilterPOJO(R.drawable.ic_filter_image, new FragmentSingleImage(R.layout.filter_single_image,
                this)));
        mFilters.add(new FilterPOJO(R.drawable.ic_filter_image_image, new FragmentDualImage(R.layout.filter_dual_image,
                this)));
        mFilters.add(new FilterPOJO(R.drawable.ic_filter_image_text,
                new FragmentSingleImageSingleText(R.layout.filter_image_text, this)));
        mFilters.add(new FilterPOJO(R.drawable.ic_filter_text_image,
                new FragmentSingleImageSingleText(R.layout.filter_text_image, this)));
        mLayoutFilterAdapter = new LayoutFilterAdapter(this, mFilters, this);
        mRecyclerView.setAdapter(mLayoutFilterAdapter);
        // Opening with the panel expanded shows the layout list before any fragment is in the
        // holder.
        mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void setUpTextControlLayout() {
        done = findViewById(R.id.done);
        editInput = findViewById(R.id.edit_input);
        keyboard = findViewById(R.id.keyboard);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the fragment to close the keyboard only while the text-control strip is not
                // visible.
                if (mLayoutTextControls.getVisibility() != View.VISIBLE) {
                    mFilters.get(mCurrentSelectedFilter).getFragment().closeKeyboard();
                }
            }
        });
        editInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and shows the keyboard icon in place of the edit icon, so the
                // user can bring the keyboard back.
                mFilters.get(mCurrentSelectedFilter).getFragment().hideKeyboardExplicitly();
                editInput.setVisibility(View.GONE);
                keyboard.setVisibility(View.VISIBLE);
            }
        });
        keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the edit handler: shows the keyboard, hides the text-control strip and
                // puts the edit icon back; resetTextControl leaves the views in this same state.
                mFilters.get(mCurrentSelectedFilter).getFragment().showKeyboard();
                mLayoutTextControls.setVisibility(View.GONE);
                keyboard.setVisibility(View.GONE);
                editInput.setVisibility(View.VISIBLE);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        final ArrayList<FontPOJO> fonts = FontPOJO.getAllFonts();
        // One tab per font, each drawn by a custom white text view set in that font; tab positions
        // follow the order of the fonts list.
        for (int i = 0; i < fonts.size(); i++) {
            TextView tabView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabView.setTypeface(ResourcesCompat.getFont(this, fonts.get(i).getFontResource()));
            tabView.setTextColor(ContextCompat.getColor(this, R.color.white));
            tabLayout.newTab().setCustomView(tabView).setText(fonts.get(i).getName());
            TabLayout.Tab tab = tabLayout.newTab().setText(fonts.get(i).getName());
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab's position indexes the same fonts list, so the typeface sent to
                // the fragment matches the tab the user sees.
                Typeface typeface = ResourcesCompat.getFont(LayoutActivity.this,
                        fonts.get(tab.getPosition()).getFontResource());
                mFilters.get(mCurrentSelectedFilter).getFragment().changeTypeFace(typeface);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        textSizeSeekBar = findViewById(R.id.seekbar_text_size);
        textSpaceSeekBar = findViewById(R.id.seekbar_text_spacing);
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are forwarded, so a progress set from code sends nothing
                // to the fragment.
                if (fromUser) {
                    // Progress is divided by 3 and clamped to 12..36: progress 60 gives 20,
                    // progress 20 gives 6 and is raised to 12, and progress 150 gives 50 and is
                    // cut to 36.
                    int textSize = progress / 3;
                    if (textSize < 12) {
                        textSize = 12;
                    }
                    if (textSize > 36) {
                        textSize = 36;
                    }
                    mFilters.get(mCurrentSelectedFilter).getFragment().changeTextSize(textSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        textSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // letter spacing in ems, 0.01 to 0.5
                    float textSpace = progress / 1000f;
                    if (textSpace < 0.01f) {
                        textSpace = 0.01f;
                    }
                    if (textSpace > 0.5f) {
                        textSpace = 0.5f;
                    }
                    mFilters.get(mCurrentSelectedFilter).getFragment().changeTextSpace(textSpace);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_layout, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel and closes the activity only when the panel is
        // not expanded.
        if (mSlidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFilterSelected(int position) {
        // Replaces whatever fragment the holder shows with the chosen one; the index is updated
        // here so later control events reach the new fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder,
                mFilters.get(position).getFragment()).commit();
        mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        mCurrentSelectedFilter = position;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so it also collapses an expanded panel before
        // leaving.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.save) {
            saveLayout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveLayout() {
        // Target folder is DCIM, then the app name, then the layouts module name, each taken from
        // string resources.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" +
                getString(R.string.app_name) + "/" + getString(R.string.module_layouts) + "/";
        // With no attached fragment nothing is captured or saved and no message is shown.
        if (mCurrentSelectedFilter == -1 || !mFilters.get(mCurrentSelectedFilter).getFragment().isAdded()) {
            return;
        }
        // The fragment prepares its views before the drawing cache is read and restores them
        // afterwards; the bitmap is created from the cache before caching is turned off.
        mFilters.get(mCurrentSelectedFilter).getFragment().prepareCache();
        mCardView.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(mCardView.getDrawingCache());
        mFilters.get(mCurrentSelectedFilter).getFragment().finishCache();
        mCardView.setDrawingCacheEnabled(false);
        // Here height fills maxHeight and width fills maxWidth, in the order resizeImage declares
        // them.
        String aftersave = saveBitmap(resizeImage(bm, height, width), path);
        // A null path means writing failed; the stack trace is printed and the user sees no
        // message.
        if (aftersave == null) {
            return;
        }
        Toast.makeText(this, "Image Saved: " + aftersave, Toast.LENGTH_LONG).show();
    }

    /**
     * Picks target dimensions by comparing each side with its bound and scales with integer
     * division, so fractions are truncated and the result does not filter.
     */
    private Bitmap resizeImage(Bitmap image, int maxHeight, int maxWidth) {
        int actualHeight = image.getHeight();
        int actualWidth = image.getWidth();
        int resizedHeight = 0;
        int resizedWidth = 0;
        // When both sides exceed their bounds or both fall short, the longer side sets the scale:
        // 2160 wide by 2700 tall becomes 2160*1350/2700 = 1080 wide by 1350 tall, and a 540 square
        // becomes 1080 by 1080.
        if ((actualHeight > maxHeight && actualWidth > maxWidth) ||
                (actualHeight < maxHeight && actualWidth < maxWidth)) {
            if (actualHeight <= actualWidth) {
                resizedHeight = actualHeight * maxWidth / actualWidth;
                resizedWidth = maxWidth;
            } else {
                resizedWidth = actualWidth * maxHeight / actualHeight;
                resizedHeight = maxHeight;
            }
        } else if (actualHeight <= maxHeight) {
            if (actualWidth > maxWidth) {
                resizedHeight = actualHeight * maxWidth / actualWidth;
                resizedWidth = maxWidth;
            } else {
                resizedHeight = actualHeight;
                resizedWidth = actualWidth;
            }
        } else {
            // Remaining case, height over its bound and width within: height becomes 1350 and
            // width scales by the same ratio.
            resizedWidth = actualWidth * maxHeight / actualHeight;
            resizedHeight = maxHeight;
        }
        return Bitmap.createScaledBitmap(image, resizedWidth, resizedHeight, false);
    }

    /**
     * Returns the absolute path of the written PNG, or null when creating or writing the file
     * throws.
     */
    public String saveBitmap(Bitmap bitmap, String folder) {
        File filepathFolder = new File(folder);
        if (!filepathFolder.exists()) {
            // The result of mkdirs is not checked; a folder that could not be made surfaces later
            // as an exception in the try block.
            filepathFolder.mkdirs();
        }
        // The file is named after the current time in milliseconds.
        File filepath = new File(filepathFolder, System.currentTimeMillis() + ".png");

        if (filepath.exists()) {
            filepath.delete();
        }
        FileOutputStream fos;
        try {
            filepath.createNewFile();
            fos = new FileOutputStream(filepath);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Asks the media scanner to index the new file so gallery apps can list it.
            MediaScannerConnection.scanFile(this, new String[]{ filepath.toString() }, null, null);
            return filepath.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setTextControlVisibility(int visibility) {
        mLayoutControlRoot.setVisibility(visibility);
    }

    /**
     * Pins the card's bottom 8 pixels above the top of the control root, so the card sits above
     * the controls; the card's parent must be a ConstraintLayout for the cast to work.
     */
    private void changeCardViewConstraints() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout) mCardView.getParent());
        constraintSet.connect(R.id.cardView, ConstraintSet.BOTTOM, R.id.layout_control_root, ConstraintSet.TOP, 8);
        constraintSet.applyTo((ConstraintLayout) mCardView.getParent());
    }

    /**
     * Reverses changeCardViewConstraints by pinning the card's bottom to the bottom guideline with
     * no margin.
     */
    private void resetCardViewConstraints() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout) mCardView.getParent());
        constraintSet.connect(R.id.cardView, ConstraintSet.BOTTOM, R.id.bottom_guideline, ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo((ConstraintLayout) mCardView.getParent());
    }

    @Override
    public SlidingUpPanelLayout.PanelState getPanelState() {
        return mSlidingUpPanelLayout.getPanelState();
    }

    /**
     * Puts the text controls back into the state the keyboard handler leaves: strip and keyboard
     * icon hidden, edit icon shown.
     */
    private void resetTextControl() {
        mLayoutTextControls.setVisibility(View.GONE);
        keyboard.setVisibility(View.GONE);
        editInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPanelState(SlidingUpPanelLayout.PanelState panelState) {
        mSlidingUpPanelLayout.setPanelState(panelState);
    }

    @Override
    public void keyBoardHide(boolean isHidden) {
    }

    @Override
    public void keyboardShow(boolean isShown) {
    }
}
