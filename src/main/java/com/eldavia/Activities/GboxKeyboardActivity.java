/*
 * Walks the user through enabling the app's input method over four swipeable pages in a ViewPager
 * with a circle indicator. onCreate sets up the toolbar and then calls init, which wires the
 * pager, its adapter and the indicator, so onResume can always read the pager. Each time the
 * activity resumes, it moves the guide forward: from page 1 to 2 once the app's keyboard is in the
 * enabled list, and from page 2 to 3 unconditionally. The two check helpers scan
 * InputMethodManager's enabled input methods for this app's package. The pager and page index are
 * static, so every instance of the activity shares them.
 */
package com.eldavia.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.ViewPagerAdapter;
import com.eldavia.View.ColorPickerView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Instructions activity explaining how to enable the app's keyboard, shown as four pages.
 */
public class GboxKeyboardActivity extends AppCompatActivity {

    /**
     * Static and reassigned by init on every onCreate, so it always refers to the pager of the
     * most recently created instance.
     */
    public static ViewPager mPager;
    /**
     * Written by onPageSelected on every swipe and read then post-incremented by the Update
     * runnable, so that runnable continues from whichever page is visible.
     */
    public static int currentPage = 0;
    /**
     * Zero until init sets it from IMAGES, which gives 4.
     */
    public static int NUM_PAGES = 0;
    /**
     * Four layout ids, one per instruction page; here only the array's length is used, to set
     * NUM_PAGES.
     */
    public static final Integer[] IMAGES = {R.layout.activity_keyboard_view0,
            R.layout.activity_keyboard_view1,
            R.layout.activity_keyboard_view2,
            R.layout.activity_keyboard_view3};

    public LinearLayout colorBanner;
    public ColorPickerView colorPickerView;
    public TextView copiedText;
    public LinearLayout mColorLayout;
    public TextView mColorName;
    public TextView mColorValue;
    public ImageView mCopyImageView;
    public MenuItem menuItem;
    public Button uploadButton;
    public LinearLayout uploadPage;
    public ArrayList<Integer> ImagesArray = new ArrayList<>();

    //Check if keyboard is active i.e keyboard is set as default
    private Boolean checkKeyboardActive() {
        boolean active = false;
        InputMethodManager imeManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        List<InputMethodInfo> imiList = imeManager.getEnabledInputMethodList();
        for (InputMethodInfo imi : imiList) {
            // Both tests must pass: the package must be this app's, and its id must equal the
            // secure setting that holds the id of the current default keyboard. Being enabled
            // alone is not enough.
            if (imi.getPackageName().equals("com.dageek.eldavia_android") &&
                    imi.getId().equals(android.provider.Settings.Secure.getString(getContentResolver(),
                            android.provider.Settings.Secure.DEFAULT_INPUT_METHOD))) {
                active = true;
                break;
            }
        }
        return active;
    }

    //Check if keyboard is available and is set in enabled keyboard list but not necessarily required to be set as default keyboard
    private Boolean checkKeyboardAvailability() {
        boolean available = false;
        InputMethodManager imeManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        List<InputMethodInfo> imiList = imeManager.getEnabledInputMethodList();
        for (InputMethodInfo imi : imiList) {
            // Only the package is compared, so the result is true as soon as the app's keyboard is
            // enabled, whether or not it is the default.
            if (imi.getPackageName().equals("com.dageek.eldavia_android")) {
                available = true;
                break;
            }
        }
        return available;
    }

    //Initialize views and attributes for the activity
    private void init() {
        mPager = findViewById(R.id.pager);
        mPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        CirclePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        // The radius is 5 dp converted to pixels; for example, at a density of 2.0 it is 10 px.
        indicator.setRadius(5 * density);
        NUM_PAGES = IMAGES.length;
        // Advances the pager to the next page, wrapping around; it is not scheduled anywhere
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            @Override
            public void run() {
                // With 4 pages, the runnable shows page 3 and leaves currentPage at 4. The next
                // run resets it to 0, so the pages wrap.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // Post-increment shows the current page first and then prepares the index for the
                // next run.
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index matching swipes that the user makes by hand.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
    }

    //Shows the system alert dialog to choose the keyboard
    public void showKeyboardPicker() {
        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imeManager.showInputMethodPicker();
        // Jumps to the last page right after opening the system picker, without waiting for the
        // user's choice.
        changePage(3);
    }

    public void changePage(int position) {
        mPager.setCurrentItem(position);
    }

    public void openInputMethodSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Opens the system keyboard settings. When the user comes back, onResume checks whether
        // the app's keyboard was enabled there.
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.module_gbox_keyboard));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.module_gbox_keyboard));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow behaves exactly like the back button.
                onBackPressed();
            }
        });
        // Must run after setContentView, because init looks up the pager and indicator in that
        // layout.
        init();
    }

    //Moves on to the next instruction page depending on the keyboard's state when the activity resumes
    @Override
    public void onResume() {
        super.onResume();
        // Page 1 advances only if the app's keyboard has been enabled. Page 2 advances to 3 on any
        // resume, for example after returning from the picker.
        if (mPager.getCurrentItem() == 1) {
            if (checkKeyboardAvailability())
                changePage(2);
        } else if (mPager.getCurrentItem() == 2)
            changePage(3);
    }
}
