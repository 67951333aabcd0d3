/*
 * Hosts the app's home screen, which lays out a grid of feature tiles, routes picked media to the
 * matching editor screen and shows one server-sent alert banner at a time. onCreate seeds default
 * preferences, applies the stored dark or light theme, wires the header and social buttons, builds
 * the tile list from usage counts in the database and starts the rating, force-update and profile
 * checks. On first use it shows a dark-mode offer, and the alert fetch waits until that offer is
 * turned down; on later launches it fetches alerts at once. The keys of shown one-time alerts are
 * kept as a JSON list in SharedPreferencesManager, and getMobileAlerts reads that list to skip
 * those alerts. onResume refreshes the profile picture and header buttons each time the screen
 * returns.
 */
package com.eldavia.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.eldavia.Adapter.ItemDetailsAdapter;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.ModuleUsageCountModel;
import com.eldavia.InstaApplication;
import com.eldavia.Util.Effects;
import com.eldavia.Util.ForceUpdateChecker;
import com.eldavia.Util.GboxApi;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.LocaleHelper;
import com.eldavia.Util.PermissionHelper;
import com.eldavia.Util.ProfileModel;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.RatingDialog;
import com.eldavia.Util.SharedPreferencesManager;
import com.eldavia.model.Alert;
import com.eldavia.model.MobileAlertModel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import life.knowledge4.videotrimmer.utils.FileUtils;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, ForceUpdateChecker.OnUpdateNeededListener {

    /**
     * Request codes for media pickers; onActivityResult matches on them, so each must stay
     * distinct from the others.
     */
    public static final int SELECT_PICTURE = 5;
    public static final int PICK_IMAGE_REQUEST = 2;
    public static final int REQUEST_VIDEO_TRIMMER = 6;
    public static final int SELECT_VIDEOS = 3;
    public static final int SELECT_COLOR_MODULE = 11;
    public ImageView settings;
    public ProfileSharedPreferencesManager profilePrefMngr;
    public RoundedImageView dpImage;
    public FrameLayout dpImageHolder;
    public SharedPreferencesManager sharedPreferencesManager;
    /**
     * Built in onCreate and reused by both getProfile and getMobileAlerts, so neither may run
     * before onCreate assigns it.
     */
    public GboxApi gboxApi;
    /**
     * Alert banner views, filled and shown only by showMobileAlert; the banner stays hidden until
     * an alert is chosen.
     */
    public View alertView;
    public TextView title;
    public TextView body;
    public Button cta;
    public ProgressBar progressBar;
    /**
     * Holds the dark-mode offer so the click lambdas can dismiss the same instance they were
     * created with.
     */
    public Dialog dialog;

    @Override
    public void attachBaseContext(Context context) {
        // Every resource this screen loads goes through the context that LocaleHelper returns, so
        // the language must be set here, before onCreate inflates any layout.
        super.attachBaseContext(LocaleHelper.onAttach(context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code routes the picked content
        // URI to its own editor screen, and the checks are independent, so only the matching
        // branch fires.
        if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE && data != null && data.getData() != null) {
            Intent intent = new Intent(this, ImageEditing.class);
            intent.setData(data.getData());
            startActivity(intent);
        }
        if (resultCode == RESULT_OK && requestCode == SELECT_COLOR_MODULE && data != null && data.getData() != null) {
            Intent intent = new Intent(this, ColorNamesActivity.class);
            intent.setData(data.getData());
            startActivity(intent);
        }
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, GridActivity.class);
            intent.setData(data.getData());
            startActivity(intent);
        }
        if (requestCode == REQUEST_VIDEO_TRIMMER && resultCode == RESULT_OK && data != null) {
            Uri intentData = data.getData();
            if (intentData != null) {
                startTrimActivity(intentData);
            } else {
                Toast.makeText(MainActivity.this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == SELECT_VIDEOS && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri selectedMediaUri = data.getData();
            // Copies the picked video byte for byte, in 1024-byte chunks, into a new file at the
            // root of external storage; the loop ends when read returns 0 or -1, and any
            // IOException is swallowed, so the screen gets no signal of a failed copy.
            try {
                InputStream in = getContentResolver().openInputStream(selectedMediaUri);
                Random generator = new Random();
                int n = generator.nextInt();

                // The random int may be negative, giving a name such as instaVideo_-1234, and two
                // picks could in principle land on the same name, in which case the second copy
                // overwrites the first.
                String fname = "instaVideo_" + n + ".png";
                File file = new File(Environment.getExternalStorageDirectory(), fname);
                FileOutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (IOException e) {
            }
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "SdCardPath"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        profilePrefMngr = new ProfileSharedPreferencesManager(getApplicationContext());


        NestedScrollView drawer = findViewById(R.id.drawer_layout);

        TextView explore_txt = findViewById(R.id.explore_txt);
        TextView trendingTxt = findViewById(R.id.trending_txt);
        ImageView taphereImage = findViewById(R.id.taphere_image);
        settings = findViewById(R.id.settings);
        dpImage = findViewById(R.id.dp_image);
        dpImageHolder = findViewById(R.id.dp_image_holder);
        // Puts an emoji in front of the label text from the layout; the same is done for the
        // explore label below.
        trendingTxt.setText("\uD83D\uDD25" + " " + trendingTxt.getText());

        trendingTxt.setVisibility(View.VISIBLE);

        explore_txt.setText("\uD83D\uDE80 " + explore_txt.getText());

        //taphere bio
        ConstraintLayout tapHereBioLayout = findViewById(R.id.tapHereBioLayout);
        // The API client needs both the application context and this activity, so it is created
        // once the activity exists and kept in a field for later network calls.
        gboxApi = GboxApiKt.buildGboxApi(getApplicationContext(), MainActivity.this);

        progressBar = findViewById(R.id.progressBar);

        alertView = findViewById(R.id.mobileAlertLayout);
        title = findViewById(R.id.mobileAlertTitle);
        body = findViewById(R.id.mobileAlertBody);
        cta = findViewById(R.id.mobileAlertCta);


        AppDataBase appDataBase = ((InstaApplication) getApplication()).getAppDataBase();

        SharedPreferences myPrefs = this.getSharedPreferences("SamplePref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = myPrefs.edit();
        // These defaults are written only when the key is absent, so values the user changed
        // elsewhere survive each launch.
        if (!myPrefs.contains("isCroped")) {
            editor.putBoolean("isCroped", true);
        }
        if (!myPrefs.contains("isComp")) {
            editor.putBoolean("isComp", true);
        }
        if (!myPrefs.contains("isSavedWhenSahred")) {
            editor.putBoolean("isSavedWhenSahred", false);
        }
        if (!myPrefs.contains("isNotified")) {
            editor.putBoolean("isNotified", true);
        }
        if (!myPrefs.contains("resizingVal")) {
            editor.putInt("resizingVal", 21);
        }

        // Unlike the keys above, the two gradient colours and the save path are overwritten on
        // every launch; apply() stores them asynchronously.
        editor.putInt("start_color", Color.RED);
        editor.putInt("end_color", Color.BLACK);
        editor.putString("path", "/sdcard/Image No Crop/");
        editor.apply();
        RecyclerView recyclerView = findViewById(R.id.iconRecycler);

        sharedPreferencesManager = new SharedPreferencesManager(getApplicationContext());

        ImageView homeBgImage = findViewById(R.id.home_bg_image);

        // The stored dark-mode flag picks both the icon and background drawables and the global
        // night mode, so the two stay in step.
        if (sharedPreferencesManager.getDARKMODE()) {
            settings.setImageResource(R.drawable.settings_icon_white);
            homeBgImage.setImageDrawable(getDrawable(R.drawable.home_bg_image_dark));

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            settings.setImageResource(R.drawable.settings_icon);
            homeBgImage.setImageDrawable(getDrawable(R.drawable.home_bg_image));

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            // In light mode, the light-status-bar flag is added to the existing decor flags on API
            // 23 and above, so status bar icons turn dark and stay visible on the light
            // background.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int flags = getWindow().getDecorView().getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2019);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 11);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // The bio tile asks for storage read and write permission before opening the tap-link
        // screen; on denial nothing happens. The image below opens the same screen without asking.
        tapHereBioLayout.setOnClickListener(view ->
                PermissionHelper.Builder.goWithPermission(MainActivity.this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionHelper.PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                startActivity(new Intent(MainActivity.this, TapLinkHomeScreenActivity.class));
                            }

                            @Override
                            public void onPermissionDenied() {
                            }
                        }).start());

        taphereImage.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, TapLinkHomeScreenActivity.class));
        });

        //================= Settings button =========================/

        settings.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
        });

        dpImage.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
        });

        // A two-column grid; nested scrolling is turned off so the grid scrolls with the outer
        // NestedScrollView instead of on its own.
        setRecyclerViewLayoutManager(recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // The tile order is fixed now, when the list is built, so usage counts that change while
        // this screen is open do not reorder the grid until the list is rebuilt.
        List<Effects> feature_list = getFeatureList(this, appDataBase);




        ItemDetailsAdapter adapter = new ItemDetailsAdapter(MainActivity.this, feature_list);
        recyclerView.setAdapter(adapter);
        // Configures the rating prompt, checks for a forced update, then refreshes credits and pro
        // status; each runs once per onCreate.
        processRatingDialog();
        ForceUpdateChecker.with(this).onUpdateNeeded(this).check();

        drawer.setNestedScrollingEnabled(false);
        getProfile();

        ImageButton socialInstagram = findViewById(R.id.social_instagram);
        ImageButton socialFacebook = findViewById(R.id.social_facebook);
        ImageButton socialTrello = findViewById(R.id.social_trello);
        ImageButton socialFbGroup = findViewById(R.id.social_fb_group);
        ImageButton socialTwitter = findViewById(R.id.social_twitter);
        // Each social button opens its profile link through openUrl.
        socialInstagram.setOnClickListener(v -> openUrl("https://instagram.com/example_app"));
        socialFacebook.setOnClickListener(v -> openUrl("https://www.facebook.com/exampleapp"));
        socialTrello.setOnClickListener(v -> openUrl("https://trello.com/b/example/example-app"));
        socialFbGroup.setOnClickListener(v -> openUrl("http://bit.ly/example_group"));
        socialTwitter.setOnClickListener(v -> openUrl("https://twitter.com/example_app"));

        // firstUse is still true only until showDarkModeDialog clears it, so only the first launch
        // gets the offer, and on that launch alerts are fetched only if "not now" is pressed.
        SharedPreferences check = getSharedPreferences("DarkModePref", Context.MODE_PRIVATE);

        if (check.getBoolean("firstUse", true))
            showDarkModeDialog();
        else getMobileAlerts();

    }

    /**
     * The home tiles, most used first: shared by this screen and the home tab (HomeFragment).
     */
    public static List<Effects> getFeatureList(Context context, AppDataBase appDataBase) {
        // A missing FeaturesCountPrefs value reads as 0, which counts as "not shown" and keeps the
        // HD DP tile in the grid.
        List<Effects> feature_list = new ArrayList<>();
        SharedPreferences featuresCountPrefs = context.getSharedPreferences(context.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE);
        int hdDpDialogShown = featuresCountPrefs.getInt("hdDpDialogShown", 0);

        // Usage counts are indexed by module id, so ids must fall in 0..15; any other id throws
        // ArrayIndexOutOfBoundsException. Modules with no row keep 0, and if two rows share an id,
        // the later one wins. Example: rows (3, 7) and (5, 2) give counts[3] = 7 and counts[5] =
        // 2, with every other count 0.
        int counts[] = new int[16];
        List<ModuleUsageCountModel> moduleUsageCountModels = appDataBase.moduleUsageCountDao().getAllModuleUsageCount();
        int l;
        for (l = 0; l < moduleUsageCountModels.size(); l++) {
            counts[moduleUsageCountModels.get(l).getId()] = (moduleUsageCountModels.get(l).getCount());
        }
        // Ids 1 to 12 are always listed, and each tile's id is the same index used into counts, so
        // a tile and its usage row must share one id.
        feature_list.add(new Effects(1, R.drawable.grid_9_image_2, R.drawable.grid9_bg, R.drawable.grid_9_image, context.getString(R.string.module_nine_grid), counts[1]));
        feature_list.add(new Effects(2, R.drawable.color_picker_image_2, R.drawable.color_picker_bg, R.drawable.color_picker_image, context.getString(R.string.module_color_picker), counts[2]));
        feature_list.add(new Effects(3, R.drawable.creative_fonts_image_2, R.drawable.creative_fonts_bg, R.drawable.creative_fonts_image, context.getString(R.string.module_creative_fonts), counts[3]));
        feature_list.add(new Effects(4, R.drawable.hashtag_image_2, R.drawable.hashtags_bg, R.drawable.hashtag_image, context.getString(R.string.module_best_hashtags), counts[4]));
        feature_list.add(new Effects(5, R.drawable.glitch_image_2, R.drawable.glitch_effect_bg, R.drawable.glitch_image, context.getString(R.string.module_photo_effects), counts[5]));
        feature_list.add(new Effects(6, R.drawable.no_crop_post_image_2, R.drawable.no_crop_post_bg, R.drawable.no_crop_post_image, context.getString(R.string.module_no_crop_post), counts[6]));
        feature_list.add(new Effects(7, R.drawable.repost_image_2, R.drawable.repost_bg, R.drawable.repost_image, context.getString(R.string.module_repost), counts[7]));
        feature_list.add(new Effects(8, R.drawable.swipe_image_2, R.drawable.swipe_photo_bg, R.drawable.swip_image, context.getString(R.string.module_swipe_photo), counts[8]));
        feature_list.add(new Effects(9, R.drawable.video_splitter_image_2, R.drawable.video_splitter_bg, R.drawable.video_splitter_image, context.getString(R.string.module_video_splitter), counts[9]));
        feature_list.add(new Effects(10, R.drawable.space_adder_image_2, R.drawable.space_adder_bg, R.drawable.space_adder_image, context.getString(R.string.module_space_adder), counts[10]));
        feature_list.add(new Effects(11, R.drawable.taphere_image_2, R.drawable.tap_bg, R.drawable.taphere_image, context.getString(R.string.taphere_bio), counts[11]));
        feature_list.add(new Effects(12, R.drawable.keyboard_image_2, R.drawable.keyboard_bg, R.drawable.keyboard_image, context.getString(R.string.module_gbox_keyboard), counts[12]));
        // Tile 13 is added only while the stored flag is still 0.
        if (hdDpDialogShown == 0)
            feature_list.add(new Effects(13, R.drawable.hd_dp_image_2, R.drawable.hd_dp_viewer_bg, R.drawable.hd_dp_image, context.getString(R.string.module_hd_dp_viewer), counts[13]));

        // Sorts by Effects' own ordering, reversed, so that the top of the grid follows whatever
        // compareTo ranks highest.
        Collections.sort(feature_list, Collections.reverseOrder());
        return feature_list;
    }

    @Override
    public boolean onNavigationItemSelected(@NotNull MenuItem menuItem) {
        // Consumes every menu selection without acting on it.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are passed on so that the request started by goWithPermission in the
        // bio-tile click gets its answer.
        PermissionHelper.onRequestPermissionsResult(MainActivity.this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a picture changed or removed in settings shows
        // up without a restart.
        updateLoggedIn();
    }

    @Override
    public void onUpdateNeeded(final String updateUrl) {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Skipped while the activity is finishing, since no dialog can be shown on a closing
        // window.
        if (!isFinishing()) {
            // Title and message come from Remote Config. The dialog cannot be cancelled, so the
            // user must either go to the store or close this screen with finish().
            new AlertDialog.Builder(this).setTitle(firebaseRemoteConfig.getString("force_update_title")).setMessage(firebaseRemoteConfig.getString("force_update_message")).setPositiveButton(getString(R.string.update), (dialogInterface, which) -> redirectStore(updateUrl)).setNegativeButton(getString(R.string.no_thanks), (dialogInterface, which) -> finish()).setCancelable(false).create().show();
        }
    }

    private void showDarkModeDialog() {
        SharedPreferences preferences = this.getSharedPreferences("DarkModePref", Context.MODE_PRIVATE);

        // Checked again here so that a second call in the same process cannot show the offer
        // twice.
        boolean check = preferences.getBoolean("firstUse", true);

        if (check) {
            SharedPreferences.Editor editor = preferences.edit();
            // Cleared before the dialog is shown, so closing it by touching outside still counts
            // as seen; in that case no alert fetch runs on this launch.
            editor.putBoolean("firstUse", false);
            editor.apply();
            dialog = new Dialog(this, R.style.DialogTheme);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dark_mode_overlay, null);
            dialog.setContentView(dialogView);

            dialog.setCanceledOnTouchOutside(true);/*If user clicks on area other than overlay or card, that will close dialog*/
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));/*sets window's background to transparent so that card corner radius are visible*/

            //Dismiss button hides dialog and app starts checking for message when user clicks on this button.
            Button notNow = dialogView.findViewById(R.id.notNow);
            notNow.setOnClickListener(view -> {
                dialog.dismiss();
                getMobileAlerts();
            });

            // Enables dark mode and restarts this screen in a fresh task.
            Button darkMode = dialogView.findViewById(R.id.enableDarkMode);
            SharedPreferencesManager dmMngr = new SharedPreferencesManager(this.getApplicationContext());

            if (dmMngr.getDARKMODE()) //Already in darkMode
            {
                darkMode.setEnabled(true);
            }

            // Saves the flag and relaunches this screen with NEW_TASK|CLEAR_TASK, clearing the old
            // task; the new instance reads firstUse as false and goes straight to getMobileAlerts.
            darkMode.setOnClickListener(view -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                dmMngr.putDARKMODE(true);
                Intent getIntent = new Intent(getApplicationContext(), MainActivity.class);
                getIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(getIntent);
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    private void redirectStore(String url) {
        // NEW_TASK lets the store or browser open as its own task, apart from this one.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void getProfile() {
        // Runs only for logged-in users; failures and empty bodies leave the stored credits and
        // pro flag unchanged.
        if (profilePrefMngr.isLoggedIn()) {
            gboxApi.getProfile().enqueue(new Callback<ProfileModel>() {
                @Override
                public void onFailure(@NotNull Call<ProfileModel> call, @NotNull Throwable t) {
                }

                @Override
                public void onResponse(@NotNull Call<ProfileModel> call, @NotNull Response<ProfileModel> response) {
                    // An error status gives a null body, which is ignored the same way as a
                    // network failure.
                    ProfileModel profileModel = response.body();
                    if (profileModel != null) {
                        profilePrefMngr.putCREDITS(profileModel.getCredits());
                        profilePrefMngr.putISPRO(profileModel.isPro());
                    }
                }
            });
        }
    }

    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void getMobileAlerts() {
        // The app version and platform are sent so the server can choose which alerts apply.
        String version = "0.6.28";
        gboxApi.getMobileAlerts(version, "android").enqueue(new Callback<MobileAlertModel>() {
            @Override
            public void onFailure(@NotNull Call<MobileAlertModel> call, @NotNull Throwable t) {
                Log.i("06470647", "Error = " + t.getMessage());
            }

            @Override
            public void onResponse(@NotNull Call<MobileAlertModel> call, @NotNull Response<MobileAlertModel> response) {
                // An error answer has no body and shows nothing; a successful one carries the
                // alert list. An empty list only logs and shows nothing.
                if (response.body() == null) {
                    return;
                }
                List<Alert> alerts = response.body().getAlerts();
                if (!alerts.isEmpty()) {
                    Alert alertToBeShown = null;
                    // Holds a JSON array of alert keys already marked as shown, or an empty string
                    // when none has been saved.
                    String displayedMobileAlertsJSON = sharedPreferencesManager.getDisplayedMobileAlerts();

                    // With no saved keys, the first alert in server order is shown, whether or not
                    // it is one-time.
                    if (displayedMobileAlertsJSON.equals("")) {
                        alertToBeShown = alerts.get(0);
                    } else {
                        Gson gson = new Gson();
                        List<String> displayedMobileAlertsKeys = gson.fromJson(displayedMobileAlertsJSON, new TypeToken<List<String>>() {
                        }.getType());
                        // The loop does not stop at a match, so the last eligible alert wins.
                        // Example: alerts a, b, c with saved ["a"] set the result to b and then to
                        // c, so c is shown.
                        for (int i = 0; i < alerts.size(); i++) {
                            Alert alert = alerts.get(i);
                            // Only alerts whose key has not been marked as shown yet are eligible.
                            if (!displayedMobileAlertsKeys.contains(alert.getKey())) {
                                alertToBeShown = alert;
                            }
                        }
                    }

                    // Stays null when every alert's key is already saved, and then nothing is
                    // shown.
                    if (alertToBeShown != null) {
                        displayMobileAlert(MainActivity.this, alertToBeShown);
                    }
                } else {
                    Log.i("06470647", "No Alerts");
                }
            }
        });
    }


    //Setting the recyclerview layoutmanager to gridlayoutmanager.
    public void setRecyclerViewLayoutManager(RecyclerView recyclerView) {
        // On the first call there is no layout manager yet, so the scroll position stays 0.
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            // Assumes any layout manager already set is a GridLayoutManager, as this method is the
            // only place one is set.
            scrollPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        // A new grid manager is always installed, and the saved position is then restored so that
        // re-running this method does not jump back to the top.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * update dp-image if someone removes it and show if exists
     */
    private void updateLoggedIn() {
        // Reads the login state fresh on each resume rather than from the field, so changes saved
        // elsewhere are picked up.
        ProfileSharedPreferencesManager mngr = new ProfileSharedPreferencesManager(getApplicationContext());

        // The settings icon is visible in both branches; only the profile-picture holder depends
        // on login.
        if (mngr.isLoggedIn()) {
            settings.setVisibility(View.VISIBLE);
            dpImageHolder.setVisibility(View.VISIBLE);
        } else {
            dpImageHolder.setVisibility(View.GONE);
            settings.setVisibility(View.VISIBLE);
        }

        // A null picture shows the placeholder at once; a non-null one is loaded through a Picasso
        // instance whose listener handles failures.
        if (mngr.getProfileDp() != null) //If dp exists then show it
        {

            Picasso.Builder builder = new Picasso.Builder(this);
            // Picasso calls this listener when a load fails, and it hides the spinner before
            // choosing what to show.
            builder.listener((picasso, uri, exception) -> {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // An empty URL gets the placeholder; otherwise the cached entry is dropped and the
                // image is fetched again with both network and memory caches bypassed.
                if (mngr.getProfileDp() != null && mngr.getProfileDp().isEmpty()) {
                    dpImage.setImageResource(R.drawable.man_user);
                } else {
                    Picasso.with(MainActivity.this).invalidate(mngr.getProfileDp());
                    Picasso.with(MainActivity.this).load(mngr.getProfileDp()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(dpImage);
                }

            });
            builder.build().load(mngr.getProfileDp()).into(dpImage);
        } else {
            dpImage.setImageResource(R.drawable.man_user);
        }
    }


    private void processRatingDialog() {
        RatingDialog.Builder builder = new RatingDialog.Builder(MainActivity.this);
        // Asks the rating prompt to wait no days after install and four app uses.
        builder.openAfterDaysOfInstall(0);
        builder.openAfterNumberOfAppUsed(4);
        RatingDialog.init(builder);
    }

    private void addToShownMobileAlert(String key) {
        // Reads, appends to and saves the whole JSON list. The key is appended even if it is
        // already present, so clicking twice stores it twice; contains() in getMobileAlerts still
        // finds it.
        String displayedMobileAlertsJSON = sharedPreferencesManager.getDisplayedMobileAlerts();
        Gson gson = new Gson();
        List<String> displayedMobileAlertKeys = new ArrayList<>();
        // An empty stored string means nothing is saved yet, so the list starts empty instead of
        // being parsed.
        if (!displayedMobileAlertsJSON.equals("")) {
            displayedMobileAlertKeys = gson.fromJson(displayedMobileAlertsJSON, new TypeToken<List<String>>() {
            }.getType());
        }
        displayedMobileAlertKeys.add(key);
        String displayedMobileAlertsJSONUpdated = gson.toJson(displayedMobileAlertKeys);
        sharedPreferencesManager.setDisplayedMobileAlerts(displayedMobileAlertsJSONUpdated);
    }

    public static void displayMobileAlert(MainActivity context, Alert alert) {
        // Static entry point that the Retrofit callback in getMobileAlerts uses to reach this
        // instance's private showMobileAlert.
        context.showMobileAlert(alert);
    }

    private void startTrimActivity(@NonNull Uri uri) {
        Intent intent = new Intent(this, TrimmerActivity.class);
        // The extra key is the string resource in upper case, so the receiving screen must read
        // the same upper-cased key; the value is the file path resolved from the content URI.
        intent.putExtra(getString(R.string.extra_video_path).toUpperCase(), FileUtils.getPath(this, uri));
        startActivity(intent);
    }

    private void showMobileAlert(Alert alert) {
        // Fills and shows the banner. A one-time alert is recorded only when the user taps it, so
        // an alert left untapped is offered again on the next launch.
        alertView.setVisibility(View.VISIBLE);
        title.setText(alert.getTitle());
        body.setText(alert.getBody());
        cta.setText(alert.getCta());
        // The action button opens the alert's link only when one is set, then applies the same
        // dismiss and one-time rules as tapping the banner.
        cta.setOnClickListener(view -> {
            String link = alert.getLink();
            if (link != null && !link.isEmpty()) {
                openUrl(link);
            }
            if (alert.isDismissable()) {
                alertView.setVisibility(View.GONE);
            }
            if (alert.isOnetime()) {
                addToShownMobileAlert(alert.getKey());
            }
        });
        // Tapping the banner hides it only if the alert allows dismissal; a non-dismissable alert
        // stays on screen even after a one-time alert's key has been saved.
        alertView.setOnClickListener(view -> {
            if (alert.isDismissable()) {
                alertView.setVisibility(View.GONE);
            }
            if (alert.isOnetime()) {
                addToShownMobileAlert(alert.getKey());
            }
        });
    }
}
