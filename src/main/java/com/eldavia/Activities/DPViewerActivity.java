/*
 * Fetches a profile picture for a typed username, shows it, and can save it to the device's DCIM
 * folder. Each creation first checks a usage quota in shared preferences and takes one use from
 * it; when none are left, the premium screen opens instead. The fetch button turns the input into
 * username, clears the old result and calls fetchUrlTemplates, which gets URL templates from GboxApi.
 * passingDynamicUrl then runs two blocking requests on a worker thread and passes the result back
 * through updateInfo or failedToFetchProfile. The loaded bitmap and its suffix stay in fields for
 * saveImage and the zoom screen.
 */
package com.eldavia.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dageek.eldavia_android.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.eldavia.Util.GboxApi;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.InstaUserNameModel;
import com.eldavia.Util.InstaUserNamePathModel;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.SharedPreferencesManager;
import com.eldavia.Util.UserAgentInterceptor;
import com.eldavia.Util.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DPViewerActivity extends AppCompatActivity {

    public static final String FLAVOR = "";
    public static final String TAG = DPViewerActivity.class.getSimpleName();
    /**
     * Cleaned-up name from the last fetch press; the worker thread reads it to fill the {username}
     * template and to label the result.
     */
    public String username;


    public ImageButton downloadButton;
    public EditText profileName;
    public Button getProfileButton;
    public RoundedImageView profileImage;
    public TextView profileViewerText;
    public TextView messageTextView;

    public Context context;
    public ProgressDialog pDialog;
    /**
     * url and userName hold the last resolved picture URL and name; each fetch press resets both
     * to null, so a failed fetch keeps neither.
     */
    public String url, userName;
    /**
     * Set only when updateInfo's Picasso target receives a bitmap; the download button stays
     * hidden until then, so saveImage only sees a loaded image.
     */
    public Bitmap image;
    /**
     * Suffix cut from the last path segment of the picture URL by updateInfo, dot included, e.g.
     * ".jpg", or empty when it has none; saveImage appends it to the file name.
     */
    public String extension;
    public GboxApi gboxApiApi;

    public Transformation roundedTransformation;
    /**
     * Kept in a field so onDestroy can dismiss the notice and its window does not outlive the
     * activity.
     */
    public AlertDialog mDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_viewer_new_layout);

        SharedPreferences prefr = getSharedPreferences(getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefr.edit();
        // On first run resetDate is 0, so timeDiff is negative and the block below sets the quota
        // up.
        long resetDate = prefr.getLong(getString(R.string.UserCountResetDate), 0);
        int originalCount = prefr.getInt(getString(R.string.OriginalModuleCount), 0);


        // Once the stored reset time has passed, the count is refilled from OriginalModuleCount
        // and the next reset is set a fixed interval ahead.
        long timeDiff = resetDate - System.currentTimeMillis();
        if (timeDiff <= 0) {
            long newTime = System.currentTimeMillis() + 2592000000l;
            edit.putInt(getString(R.string.UserModuleCount), originalCount);
            edit.putLong(getString(R.string.UserCountResetDate), newTime);
            edit.apply();
        }
        // Read after a possible refill; apply() updates the in-memory preferences at once, so the
        // refilled value is visible here even before it reaches disk.
        int remainingDays = prefr.getInt(getString(R.string.UserModuleCount), 0);

        // Each creation uses one count: with 3 left, 2 is stored; with 0 left, the premium screen
        // opens and finish() is called, but finish() does not return, so the rest of onCreate
        // still runs.
        if (remainingDays > 0) {
            edit.putInt(getString(R.string.UserModuleCount), remainingDays - 1);
            edit.apply();
        } else {
            Intent i = new Intent(DPViewerActivity.this, PremiumPurchaseActivity.class);
            i.putExtra("className", DPViewerActivity.class.getSimpleName());
            startActivity(i);
            finish();
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(2.f);
        }
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


        new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
        // The client fetchUrlTemplates uses for the template request; it is built again on every
        // creation.
        gboxApiApi = GboxApiKt.buildGboxApi(getApplicationContext(), this);



        profileName = findViewById(R.id.username_edittext);
        getProfileButton = findViewById(R.id.get_dp_button);
        profileImage = findViewById(R.id.profile_image);
        profileViewerText = findViewById(R.id.profile_viewer_text);
        messageTextView = findViewById(R.id.message);
        downloadButton = findViewById(R.id.downloadProfile);
        context = this;
        SharedPreferencesManager prefsManager = new SharedPreferencesManager(getApplicationContext());
        boolean showDarkMode = prefsManager.getDARKMODE();
        // This local shadows the context field set just above; the field stays this activity, and
        // updateInfo passes it to Picasso.
        Context context = toolbar.getContext();
        // The stored dark-mode choice sets both the toolbar popup theme and the night mode for the
        // whole app.
        if (showDarkMode) {
            context.setTheme(R.style.AppTheme_PopupOverlayDark);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            context.setTheme(R.style.AppTheme_PopupOverlay);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // image and extension are only filled once a load succeeds, which is also when
                // this button becomes visible; the shown name becomes the file name.
                saveImage(image, profileViewerText.getText().toString(), extension);
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no fetch has succeeded yet, url stays null and the name falls back to the
                // typed text.
                Intent intent = new Intent(DPViewerActivity.this, GalleryViewActivity.class);
                intent.putExtra("url", url);
                if (userName == null) {
                    userName = profileName.getText().toString().trim();
                }
                intent.putExtra("username", userName);

                startActivity(intent);
            }
        });

        // Applied only to the placeholder image shown while a new fetch runs.
        roundedTransformation = new RoundedTransformationBuilder()
                .scaleType(ImageView.ScaleType.CENTER)
                .oval(false)
                .build();

        getProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = profileName.getText().toString().trim();
                if (username.startsWith("@")) {
                    username = username.substring(1);

                } else if(username.contains("/")) {
                    try {
                        URI uri = new URI(username);
                        String[] segments = uri.getPath().split("/");
                        username = segments[segments.length - 1];
                    } catch (URISyntaxException e) {
                    }
                }
                // Old result state is cleared first, so a failed fetch cannot leave the previous
                // picture, name or download button behind.
                userName = null;
                url = null;
                messageTextView.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                image = null;
                Picasso.with(DPViewerActivity.this).load(R.drawable.man_user).transform(roundedTransformation).into(profileImage);

                // fetchUrlTemplates only queues the request and returns at once; the dialog shown next
                // is closed later by updateInfo's target or by failedToFetchProfile.
                fetchUrlTemplates();

                // Skips the dialog when the quota check above has already called finish().
                if (!isFinishing()) {
                    pDialog = new ProgressDialog(DPViewerActivity.this);
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            }
        });

        showNotice();
    }

    /**
     * Runs on every creation; the OK button only closes the dialog.
     */
    private void showNotice() {
        mDialog = new AlertDialog.Builder(DPViewerActivity.this)
                .setTitle("Dear users, ")
                .setMessage("We know you love to use the hd dp viewer, but sadly, due to a recent noticed served to us by Instagram, we are legally required to shut it down by 31st December,  2019. \n\nWe know this comes as a shock, but we hope you know the gbox team is dedicated to bring you many more exciting modules to take your Instagram game to the next level. \n\nKeep supporting!")
                .setPositiveButton("OK", (dialog, which) -> {

                }).create();

        mDialog.show();
    }

    @Override
    public void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Asks GboxApi for the template list; a null body or a failed call is reported as a failed
     * fetch.
     */
    private void fetchUrlTemplates() {


        Call<InstaUserNamePathModel> postCall = gboxApiApi.getInstaUserName();
        postCall.enqueue(new Callback<InstaUserNamePathModel>() {
            @Override
            public void onResponse(Call<InstaUserNamePathModel> call, Response<InstaUserNamePathModel> response) {

                if (response.body() == null) {
                    failedToFetchProfile();
                    return;
                }

                List<InstaUserNameModel> objectList = response.body().getPath();


                InstaUserNameModel profileId = null;
                InstaUserNameModel dp = null;

                // The profileId entry (key compared case-insensitively) has {username} filled in
                // now, while the dp entry is kept as a template; a key that appears twice keeps
                // its last entry, and a missing key is passed on as null.
                for (InstaUserNameModel obj : objectList) {
                    String baseUrl = obj.getUrl();
                    String jsonKey = obj.getKey();
                    if (jsonKey.equalsIgnoreCase("profileId")) {
                        baseUrl = baseUrl.replace("{username}", username);
                        obj.setUrl(baseUrl);
                        profileId = obj;
                    } else if (jsonKey.equalsIgnoreCase("dp")) {
                        dp = obj;
                    }
                }

                passingDynamicUrl(profileId, dp);

            }

            @Override
            public void onFailure(Call<InstaUserNamePathModel> call, Throwable t) {
                failedToFetchProfile();
            }
        });
    }

    /**
     * Both lookups run with blocking execute() on a new thread, so the main thread never waits on
     * the network; every UI change is posted back through runOnUiThread.
     */
    private void passingDynamicUrl(InstaUserNameModel profileId, InstaUserNameModel dp) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(new UserAgentInterceptor());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("eldavia.server", "https://api.example.com/"))
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The WebView's stored cookie string for the site is passed with both requests
                // below.
                String cookie = CookieManager.getInstance().getCookie("https://www.instagram.com");
                API2Service apiService = retrofit.create(API2Service.class);
                try {
                    Call<JsonElement> dynamicCall2 = apiService.getResponse(profileId.getUrl(), cookie);
                    Response<JsonElement> response2 = dynamicCall2.execute();
                    try {
                        if (response2 == null || response2.body() == null) {
                            failedToFetchProfile();
                            return;
                        }
                        JsonElement element = response2.body();
                        JsonObject o1 = element.getAsJsonObject();
                        // The HD picture URL is read directly at graphql.user.profile_pic_url_hd;
                        // if any part of that path is missing, the exception goes to the catch
                        // below and is reported as failure.
                        JsonObject graphqlObj = (JsonObject) o1.get("graphql");
                        JsonObject userObj = (JsonObject) graphqlObj.get("user");
                        final String profilePicUrl = userObj.get("profile_pic_url_hd").getAsString();

                        // Parsed again with org.json so the template's key path can be walked one
                        // key at a time.
                        final JSONObject jsonObject = new JSONObject(o1.toString());

                        // getData() is a dot-separated path. Each key that is present moves one
                        // level down and absent keys are skipped, so "graphql.user.id" ends on the
                        // id value, and its toString() becomes userId.
                        String[] tokenizedkey = profileId.getData().split("\\.");
                        Object tempVar = jsonObject;
                        for (String aTokenizedKey : tokenizedkey) {
                            if (((JSONObject) tempVar).has(aTokenizedKey)) {
                                tempVar = ((JSONObject) tempVar).get(aTokenizedKey);
                            }
                        }

                        String userId = tempVar.toString();

                        // Before sending request for getting profile pic url
                        String profileIdUrl = dp.getUrl();
                        // e.g. a template ending in "/{profileId}/" with userId "123" becomes
                        // ".../123/".
                        profileIdUrl = profileIdUrl.replace("{profileId}", userId);

                        Call<JsonElement> call = apiService.getResponse(profileIdUrl, cookie);
                        Response<JsonElement> response = call.execute();
                        // When the second call returns no body, the HD URL from the first response
                        // is shown instead; the url and userName fields stay null in that case.
                        if (response.body() == null) {
                            if (profilePicUrl == null) {
                                failedToFetchProfile();
                            } else {
                                // Success Response
                                // Set Image View in UI
                                runOnUiThread(() -> updateInfo(profilePicUrl, username));
                            }
                            return;
                        }
                        JsonElement element2 = response.body();
                        JsonObject o2 = element2.getAsJsonObject();

                        final JSONObject jsonObject2 = new JSONObject(o2.toString());

                        String[] tokenized2 = dp.getData().split("\\.");
                        Object dpObj = jsonObject2;
                        // Set when a key of the path is missing
                        boolean hasError = false;
                        // Walked the same way as the first path; any key not found sends the
                        // lookup to the fallback path.
                        for (String key : tokenized2) {
                            Log.i(TAG, "Checking key: " + key);
                            if (((JSONObject) dpObj).has(key)) {
                                dpObj = ((JSONObject) dpObj).get(key);
                                Log.i(TAG, "Has key: " + key);
                            } else {
                                hasError = true;
                            }
                        }
                        if (hasError) {
                            // The fallback path is walked strictly: a missing key throws
                            // JSONException, which the catch below reports as failure.
                            tokenized2 = dp.getFallback().split("\\.");
                            Object fallbackDpUrl = jsonObject2;
                            for (String key : tokenized2) {
                                fallbackDpUrl = ((JSONObject) fallbackDpUrl).get(key);
                            }
                            dpObj = fallbackDpUrl;
                        }
                        String dpImage = "";
                        // A final value that is not a String fails the cast, so dpImage stays
                        // empty, which counts as failure.
                        try {
                            dpImage = (String) dpObj;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(dpImage.isEmpty()) {
                            failedToFetchProfile();
                        }  else {
                            // The fields are written on this worker thread and read again in the
                            // UI runnable that follows.
                            userName = username;
                            url = dpImage;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateInfo(url, username);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Parsing errors in the second stage are handled here; the outer catch
                        // covers the first request's execute() and anything before the inner try.
                        failedToFetchProfile();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    failedToFetchProfile();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Can be called from any thread because all its work is posted to the UI thread. It shows the
     * message view in the error colour and closes the progress dialog; the message text itself is
     * not set here.
     */
    private void failedToFetchProfile() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageTextView.setTextColor(ContextCompat.getColor(DPViewerActivity.this, R.color.dp_viewer_error));

                messageTextView.setVisibility(View.VISIBLE);
                pDialog.dismiss();
            }
        });
    }

    private void saveImage(Bitmap finalBitmap, String image_name, String extension) {
        // Files go to DCIM/<app name>/DPViewer/, and the folder is created on first save.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + getString(R.string.app_name) + "/DPViewer/";
        File myDir = new File(root);

        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        String ext = ".png";
        // Falls back to ".png" when updateInfo has set no suffix.
        if (null != extension && !extension.isEmpty()) {
            ext = extension;
        }

        String fname = image_name + ext;
        File file = new File(myDir, fname);
        try {
            // Only names whose resolved path lies directly inside myDir pass; a name containing
            // "../" that resolves elsewhere is logged and nothing is written.
            if (!file.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator)) {
                Log.e("IOException", "Invalid file name: " + fname);
                return;
            }
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            // compress always writes PNG data at quality 100, whatever suffix the file name has.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The absolute path is handed to Utils.addImageToGallery, then the message view is
            // shown in the success colour.
            Utils.addImageToGallery(file.getAbsolutePath(), this);
            messageTextView.setTextColor(ContextCompat.getColor(this, R.color.dp_viewer_success));
            messageTextView.setVisibility(View.VISIBLE);

        } catch (IOException e) {
            // Failures are only logged; no message is shown to the user.
            Log.e("IOException", e.getLocalizedMessage());
        }
    }

    private void updateInfo(String uri, String username) {
        profileViewerText.setText(username);
        String fileName = Uri.parse(uri).getLastPathSegment();
        extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                image = bitmap;
                profileImage.setImageBitmap(bitmap);
                downloadButton.setVisibility(View.VISIBLE);
                pDialog.dismiss();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pDialog.dismiss();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Picasso keeps only a weak reference to a Target, so the tag holds it until the load
        // ends.
        profileImage.setTag(target);
        // NO_CACHE and NO_STORE make Picasso skip the memory cache on read and write, so every
        // fetch downloads again.
        Picasso.with(context).load(uri).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(target);
    }

    @Override
    public void onResume() {
        super.onResume();
        ProfileSharedPreferencesManager profMgr = new ProfileSharedPreferencesManager(getApplicationContext());
        // Checked on every resume; the result goes to onActivityResult, which closes this screen
        // unless login returned RESULT_OK.
        if (!profMgr.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("MODULE_BY", DPViewerActivity.class.getCanonicalName());
            startActivityForResult(intent, LoginActivity.LOGIN_REQUEST_CODE);
        }
    }

}
