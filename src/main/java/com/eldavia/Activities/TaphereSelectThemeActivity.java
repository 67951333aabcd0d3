/*
 * Lets the user pick one of four page themes for the stored profile. The first profile row is
 * observed from the database to fill in the name, bio and picture and to set the current theme.
 * Tapping a tile changes currentTheme and redraws the highlight and the background color. Continue
 * writes the theme to the database on the disk executor and then opens the finish screen for a
 * result. A RESULT_OK from the finish screen is passed back to this screen's caller, and this
 * screen closes.
 */
package com.eldavia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.dageek.eldavia_android.R;
import com.eldavia.AppExecutors;
import com.eldavia.CustomEvent;
import com.eldavia.InstaApplication;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.TaphereProfileModel;
import com.eldavia.Util.TaphereUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class TaphereSelectThemeActivity extends AppCompatActivity {

    private AppExecutors mAppExecutors;
    private AppDataBase mAppDataBase;
    private Toolbar toolbar;

    private ImageView image;

    private LinearLayout myRectangleView1;
    private LinearLayout myRectangleView2;
    private LinearLayout myRectangleView3;
    private LinearLayout myRectangleView4;

    private ImageView roundedImage;
    private TextView nameText;
    private TextView bioText;

    private TaphereProfileModel taphereProfileModel;

    private String currentTheme;
    private Button continueButton;
    private LinearLayout taphereThemeSelection;

    /**
     * Read from the starting intent and forwarded unchanged to the finish screen.
     */
    private boolean isUpdate = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taphere_themes_selection);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.select_theme));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The starting intent must carry extras; a missing flag reads as false.
        isUpdate = getIntent().getExtras().getBoolean("isUpdate");

        roundedImage = findViewById(R.id.profile_image);

        nameText = findViewById(R.id.nameText);
        bioText = findViewById(R.id.bioText);

        taphereThemeSelection = findViewById(R.id.taphere_theme_selection);

        image = findViewById(R.id.image);
        Picasso.with(this).load(R.drawable.image_2).into(image);

        mAppExecutors = new AppExecutors();

        mAppDataBase = ((InstaApplication) getApplication()).getAppDataBase();
        // A lifecycle-bound observation: onChanged runs on the main thread with the whole profile
        // list each time it changes, and stops when the activity is destroyed. Only the first row
        // is used, and an empty list leaves the screen unfilled.
        mAppDataBase.taphereProfileDao().getAllTaphereProfile().observe(this, new Observer<List<TaphereProfileModel>>() {
            @Override
            public void onChanged(@Nullable List<TaphereProfileModel> taphereProfile) {
                if (taphereProfile.size() > 0) {
                    taphereProfileModel = taphereProfile.get(0);
                    mAppDataBase.taphereProfileDao().getTaphereProfileById(0);

                    nameText.setText(taphereProfileModel.getName());
                    bioText.setText(taphereProfileModel.getDescription());
                    // Each database change resets the selection to the stored theme. This must
                    // happen before setTheme, which compares currentTheme.
                    currentTheme = taphereProfileModel.getTheme();


                    setTheme();
                    setProfileImage();
                }

            }
        });

        continueButton = findViewById(R.id.continueButton);
        // Copies the selected theme into the loaded profile, so it does nothing until the observer
        // has set taphereProfileModel.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (taphereProfileModel == null) return;

                InstaApplication.trackCustomEvent(new CustomEvent(getApplicationContext().getString(R.string.select_theme))
                        .putCustomAttribute("Clicked", ""));

                taphereProfileModel.setTheme(currentTheme);
                // The update runs on the disk executor, and the finish screen is started from the
                // UI thread only after the write returns.
                mAppExecutors.diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        mAppDataBase.taphereProfileDao().update(taphereProfileModel);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(TaphereSelectThemeActivity.this, TaphereFinishActivity.class);
                                intent.putExtra("isUpdate", isUpdate);
                                startActivityForResult(intent, 100);

                            }
                        });

                    }
                });

            }
        });

        myRectangleView1 = findViewById(R.id.myRectangleView1);
        myRectangleView1.setOnClickListener(selectThemeClickListener);

        myRectangleView2 = findViewById(R.id.myRectangleView2);
        myRectangleView2.setOnClickListener(selectThemeClickListener);

        myRectangleView3 = findViewById(R.id.myRectangleView3);
        myRectangleView3.setOnClickListener(selectThemeClickListener);

        myRectangleView4 = findViewById(R.id.myRectangleView4);
        myRectangleView4.setOnClickListener(selectThemeClickListener);


    }

    /**
     * Initialized with the instance, before onCreate runs, so it already exists when the four
     * tiles register it. An id outside the four tiles keeps the previous theme before redrawing.
     */
    private View.OnClickListener selectThemeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            InstaApplication.trackCustomEvent(new CustomEvent("tap_here")
                    .putCustomAttribute("clicked", "select_theme"));

            switch (v.getId()) {

                case R.id.myRectangleView1:
                    currentTheme = TaphereUtils.THEME_BLUE;
                    break;
                case R.id.myRectangleView2:
                    currentTheme = TaphereUtils.THEME_RUST;
                    break;
                case R.id.myRectangleView3:
                    currentTheme = TaphereUtils.THEME_ROSE;

                    break;
                case R.id.myRectangleView4:
                    currentTheme = TaphereUtils.THEME_GREEN;
                    break;
            }

            setTheme();
        }
    };

    /**
     * Loads the stored picture only when TaphereUtils returns a file that exists on disk;
     * otherwise the layout's own image stays.
     */
    private void setProfileImage() {

        File image = TaphereUtils.getProfileImage(this, taphereProfileModel.getDp());
        if (image != null && image.exists()) {
            Picasso.with(getApplicationContext()).load(image).into(roundedImage);
        }
    }

    /**
     * Resets all four tiles to the unselected background, then marks the one matching currentTheme
     * and tints the container with its color. A theme matching none of the constants leaves every
     * tile unselected and the color unchanged. currentTheme must be non-null.
     */
    private void setTheme() {

        myRectangleView1.setBackground(getResources().getDrawable(R.drawable.round_button_tap_theme));
        myRectangleView2.setBackground(getResources().getDrawable(R.drawable.round_button_tap_theme));
        myRectangleView3.setBackground(getResources().getDrawable(R.drawable.round_button_tap_theme));
        myRectangleView4.setBackground(getResources().getDrawable(R.drawable.round_button_tap_theme));

        if (currentTheme.equals(TaphereUtils.THEME_BLUE)) {
            myRectangleView1.setBackground(getResources().getDrawable(R.drawable.round_button_dp_settings_selected));
            taphereThemeSelection.setBackgroundColor(getResources().getColor(R.color.theme_blue));

        } else if (currentTheme.equals(TaphereUtils.THEME_RUST)) {
            myRectangleView2.setBackground(getResources().getDrawable(R.drawable.round_button_dp_settings_selected));
            taphereThemeSelection.setBackgroundColor(getResources().getColor(R.color.theme_rust));


        } else if (currentTheme.equals(TaphereUtils.THEME_ROSE)) {
            myRectangleView3.setBackground(getResources().getDrawable(R.drawable.round_button_dp_settings_selected));
            taphereThemeSelection.setBackgroundColor(getResources().getColor(R.color.theme_rose));


        } else if (currentTheme.equals(TaphereUtils.THEME_GREEN)) {
            myRectangleView4.setBackground(getResources().getDrawable(R.drawable.round_button_dp_settings_selected));
            taphereThemeSelection.setBackgroundColor(getResources().getColor(R.color.theme_green));


        }
    }
}
