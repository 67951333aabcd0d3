/*
 * Collects a set of social profile links, checks each as a URL, saves them to the local database
 * and then hands off to theme selection. On start it observes the stored links and fills each
 * field whose site key matches. With no stored links, it prefills the instagram field from the
 * first saved profile instead. One text watcher shared by all six fields marks the focused field
 * invalid and re-evaluates the continue button. Continuing replaces the whole stored set with the
 * current form contents on a disk thread, then opens the theme screen; an OK result from there
 * closes this screen with RESULT_OK too.
 */
package com.eldavia.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.eldavia.CustomEvent;

import com.dageek.eldavia_android.R;
import com.eldavia.AppExecutors;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.TaphereProfileModel;
import com.eldavia.Database.TaphereSocialLinksModel;
import com.eldavia.InstaApplication;

import java.util.List;

public class TaphereSocialLinksActivity extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Read from the launching intent's extras in onCreate and passed on unchanged to the theme
     * screen.
     */
    public boolean isUpdate = false;
    public Button continueButton;
    public EditText instagram;
    public EditText tiktok;
    public EditText twitter;
    public EditText youtube;
    public EditText snapchat;
    public EditText fblink;
    /**
     * The database comes from the application object; the executor runs the save off the main
     * thread.
     */
    public AppDataBase mAppDataBase;
    public AppExecutors mAppExecutors;

    /**
     * Enables continue only while none of the instagram, twitter, fblink, snapchat and youtube
     * fields carries an error set by the text watcher.
     */
    public void updateContinueButtonState() {
        if (instagram.getError() == null && twitter.getError() == null && fblink.getError() == null && snapchat.getError() == null && youtube.getError() == null) {
            this.continueButton.setEnabled(true);
        } else {
            this.continueButton.setEnabled(false);
        }
    }

    /**
     * Opens theme selection with request code 100 and forwards isUpdate; the save task calls this
     * with null once the links are written.
     */
    public void goToNextActivity(View view) {
        Intent theme = new Intent(TaphereSocialLinksActivity.this, TaphereSelectThemeActivity.class);
        theme.putExtra("isUpdate", isUpdate);
        startActivityForResult(theme, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result, whatever the request code, is passed back to this screen's caller and
        // closes it, so the flow unwinds together; a cancelled theme screen leaves the user here
        // to edit.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving so typed links are not dropped silently; the guard keeps a dialog
        // off an activity that is already finishing, and Cancel has no listener so it only
        // dismisses.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.discard_post))
                    .setMessage(getString(R.string.discard_post_msg))
                    .setPositiveButton(getString(R.string.discard).toUpperCase(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.cancel).toUpperCase(), null).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_taphere_add_social_links);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.add_social_links));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mAppExecutors = new AppExecutors();
        mAppDataBase = ((InstaApplication) getApplication()).getAppDataBase();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The toolbar's up arrow goes through the same discard confirmation as the back
                // key.
                onBackPressed();
            }
        });

        // Read before any save, so goToNextActivity can forward it.
        isUpdate = getIntent().getExtras().getBoolean("isUpdate");
        snapchat = findViewById(R.id.snapchat);
        fblink = findViewById(R.id.facebook_link);
        twitter = findViewById(R.id.twitter);
        instagram = findViewById(R.id.instagram);
        youtube = findViewById(R.id.youtube);
        tiktok = findViewById(R.id.tiktok);
        // The observer is bound to this activity's lifecycle and runs again with the latest list
        // whenever the table changes while the screen is active, each time overwriting the field
        // text.
        mAppDataBase.taphereSocialLinksDao().getAllTaphereSocialLinks().observe(TaphereSocialLinksActivity.this, new Observer<List<TaphereSocialLinksModel>>() {
            @Override
            public void onChanged(@Nullable List<TaphereSocialLinksModel> list) {
                // Each row fills the field whose site key matches exactly; rows with a null or
                // unknown site are ignored, and if two rows share a site the later one wins. Each
                // setText also fires the shared text watcher.
                for (TaphereSocialLinksModel linksModel : list) {
                    if (linksModel.getSite() != null && linksModel.getSite().equals("facebook"))
                        fblink.setText(linksModel.getLink());
                    if (linksModel.getSite() != null && linksModel.getSite().equals("instagram"))
                        instagram.setText(linksModel.getLink());
                    if (linksModel.getSite() != null && linksModel.getSite().equals("snapchat"))
                        snapchat.setText(linksModel.getLink());
                    if (linksModel.getSite() != null && linksModel.getSite().equals("twitter"))
                        twitter.setText(linksModel.getLink());
                    if (linksModel.getSite() != null && linksModel.getSite().equals("youtube"))
                        youtube.setText(linksModel.getLink());
                    if (linksModel.getSite() != null && linksModel.getSite().equals("tiktok"))
                        tiktok.setText(linksModel.getLink());
                }
                // With saved links the button is re-evaluated here, since the watcher may have
                // validated a different, focused field.
                if (list.size() > 0) {
                    updateContinueButtonState();
                } else {
                    // No saved links yet: prefill Instagram from the stored profile
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            final List<TaphereProfileModel> profiles = mAppDataBase.taphereProfileDao().getAllTaphereProfile2();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TaphereProfileModel model = profiles.get(0);
                                    instagram.setText("https://instagram.com/" + model.getInstaUsername());
                                }
                            });
                        }
                    });
                }
            }
        });
        continueButton = findViewById(R.id.continueButton);


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is logged on every tap, before the save starts.
                InstaApplication.trackCustomEvent(new CustomEvent("tap_here").putCustomAttribute("clicked", "publish_link"));
                mAppExecutors.diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        String facebook = fblink.getText().toString().replace(" ", "");
                        String twitterLink = twitter.getText().toString().replace(" ", "");
                        String snapchat = TaphereSocialLinksActivity.this.snapchat.getText().toString().replace(" ", "");
                        String instagramLink = instagram.getText().toString().replace(" ", "");
                        String youtubeLink = youtube.getText().toString().replace(" ", "");
                        String tiktok = TaphereSocialLinksActivity.this.tiktok.getText().toString().replace(" ", "");
                        // Deleting first makes the table hold exactly what the form holds now, so
                        // a cleared field drops its old row instead of leaving it behind.
                        mAppDataBase.taphereSocialLinksDao().deleteAllTaphereSocialLinks();
                        if (!facebook.isEmpty()) {
                            final TaphereSocialLinksModel facebookModel = new TaphereSocialLinksModel("facebook", facebook);
                            if (!facebookModel.getLink().matches("https://facebook.com/")) {
                                mAppDataBase.taphereSocialLinksDao().insertTaphereSocialLinks(facebookModel);
                            }
                        }
                        if (!twitterLink.isEmpty()) {
                            final TaphereSocialLinksModel twitterModel = new TaphereSocialLinksModel("twitter", twitterLink);
                            if (!twitterModel.getLink().matches("https://twitter.com/")) {
                                mAppDataBase.taphereSocialLinksDao().insertTaphereSocialLinks(twitterModel);
                            }
                        }
                        if (!snapchat.isEmpty()) {
                            final TaphereSocialLinksModel snapchatModel = new TaphereSocialLinksModel("snapchat", snapchat);
                            if (!snapchatModel.getLink().matches("https://snapchat.com/")) {
                                mAppDataBase.taphereSocialLinksDao().insertTaphereSocialLinks(snapchatModel);
                            }
                        }
                        if (!instagramLink.isEmpty()) {
                            final TaphereSocialLinksModel instagramModel = new TaphereSocialLinksModel("instagram", instagramLink);
                            if (!instagramModel.getLink().matches("https://instagram.com/")) {
                                mAppDataBase.taphereSocialLinksDao().insertTaphereSocialLinks(instagramModel);
                            }
                        }
                        if (!youtubeLink.isEmpty()) {
                            final TaphereSocialLinksModel youtubeModel = new TaphereSocialLinksModel("youtube", youtubeLink);
                            if (!youtubeModel.getLink().matches("https://youtube.com/")) {
                                mAppDataBase.taphereSocialLinksDao().insertTaphereSocialLinks(youtubeModel);
                            }
                        }
                        if (!tiktok.isEmpty()) {
                            final TaphereSocialLinksModel tiktokModel = new TaphereSocialLinksModel("tiktok", tiktok);
                            if (!tiktokModel.getLink().matches("https://tiktok.com/")) {
                                mAppDataBase.taphereSocialLinksDao().insertTaphereSocialLinks(tiktokModel);
                            }
                        }

                        // Navigation waits until every insert has finished, then returns to the
                        // main thread to start the next activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goToNextActivity(null);
                            }
                        });
                    }
                });
            }
        });


        // One watcher serves all six fields, so it cannot tell which one changed and validates
        // whichever EditText currently has focus.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                EditText currentFocus = (EditText) getCurrentFocus();
                if (currentFocus != null) {
                    String error = null;
                    if (currentFocus.getText().length() > 0 && !URLUtil.isValidUrl(currentFocus.getText().toString())) {
                        error = getString(R.string.enter_a_valid_url);
                    }
                    currentFocus.setError(error);
                }
                // Runs even when no field has focus, so programmatic fills still refresh the
                // button.
                updateContinueButtonState();
            }
        };
        fblink.addTextChangedListener(textWatcher);
        snapchat.addTextChangedListener(textWatcher);
        twitter.addTextChangedListener(textWatcher);
        instagram.addTextChangedListener(textWatcher);
        youtube.addTextChangedListener(textWatcher);
        tiktok.addTextChangedListener(textWatcher);
    }
}
