/*
 * Shows a full-screen splash with a background chosen by the dark-mode setting, initializes ads,
 * and starts a config fetch that sets the free module allowance. It also clears saved profile data
 * once, then after 3.5 seconds routes to the login screen or a main screen. The allowance lives in
 * FeaturesCountPrefs as OriginalModuleCount and UserModuleCount, which feature screens such as the
 * space adder read and decrement. getConfig runs asynchronously, so its result may be written
 * after navigation has already happened.
 */
package com.eldavia.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dageek.eldavia_android.R;
import com.google.android.gms.ads.MobileAds;
import com.eldavia.Util.ConfigModel;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.SharedPreferencesManager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity {
    /**
     * Kept as a field so the delayed routing lambda and the location callback can both read and
     * write the stored location.
     */
    public ProfileSharedPreferencesManager profileManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getApplicationContext());
        profileManager = new ProfileSharedPreferencesManager(getApplicationContext());
        ConstraintLayout constraintLayout = findViewById(R.id.splashBackground);
        if (sharedPreferencesManager.getDARKMODE()) {
            constraintLayout.setBackgroundColor(Color.parseColor("#080814"));
        } else {
            constraintLayout.setBackground(getDrawable(R.drawable.splash_gradient_bg));
        }

        MobileAds.initialize(this);
        getConfig();
        getUserLocation();
        ProfileSharedPreferencesManager profileSharedPreferencesManager = new ProfileSharedPreferencesManager(getApplicationContext());

        // If user's data version is zero,
        // the saved profile data is cleared once
        // and the data version is set to 1.
        if (sharedPreferencesManager.getTEMPVERSION() == 0) {
            profileSharedPreferencesManager.clearSavedData();
            sharedPreferencesManager.putTEMPVERSION(1);
        }

        // Read before the increment at the end of onCreate, so this launch is routed using the
        // count from earlier launches.
        int appOpenCount = sharedPreferencesManager.getAPPOPENCOUNT();
        new Handler().postDelayed(() -> {
            Intent intent;
            // Login is offered only when no user name is saved and the open count is a multiple of
            // 5 or not positive. Example: counts 0, 5 and 10 go to login, while 1 to 4 go straight
            // to the main screen.
            if (profileSharedPreferencesManager.getUserName() == null && appOpenCount % 5 <= 0) {
                // Users located in "IN" get MainScreenActivity, all others get MainActivity, and
                // login passes that choice on as NEXT_CLASS. getUserLocation must return a
                // non-null value here.
                if (profileManager.getUserLocation().equals("IN")) {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NEXT_CLASS", MainScreenActivity.class.getCanonicalName());
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("NEXT_CLASS", MainActivity.class.getCanonicalName());
                }
            } else {
                if (profileManager.getUserLocation().equals("IN")) {
                    intent = new Intent(SplashActivity.this, MainScreenActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }
            }
            startActivity(intent);
            finish();
        }, 3500);
        // Runs right away, before the delayed navigation fires.
        sharedPreferencesManager.incrementAPPOPENCOUNT();
    }

    /**
     * Asks a public IP geolocation service for the caller's country code and stores it with
     * putLocation. On failure the call is cancelled and nothing is stored.
     */
    private void getUserLocation () {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(System.getProperty("eldavia.server", "http://ip-api.com/") + "json").build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull okhttp3.Call call, @NotNull IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(@NotNull okhttp3.Call call, @NotNull okhttp3.Response response) throws IOException {
                // The body is read on the OkHttp callback thread, while parsing and saving run on
                // the UI thread. If countryCode is missing, a JSONException is logged and the
                // stored location is left as it was.
                final String responseString = response.body().string();
                SplashActivity.this.runOnUiThread(() -> {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String countryCode = jsonObject.getString("countryCode");
                        profileManager.putLocation(countryCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    private void getConfig () {
        Call<ConfigModel> api = GboxApiKt.buildGboxApi(this).getConfig();

        api.enqueue(new Callback<ConfigModel>() {
            @Override
            public void onResponse(@NotNull Call<ConfigModel> call, @NotNull Response<ConfigModel> response) {
                // A null body, such as from an error response, leaves the stored counts untouched.
                ConfigModel stats = response.body();
                if (stats != null) {
                    int moduleCount = stats.getOriginalCount();
                    SharedPreferences myPreferences = getSharedPreferences(getString(R.string.FeaturesCountPrefs), MODE_PRIVATE);
                    SharedPreferences.Editor editPreferences = myPreferences.edit();
                    if (!myPreferences.contains(getString(R.string.OriginalModuleCount))) {
                        // this will be updated only once when app starts for first time
                        editPreferences.putInt(getString(R.string.OriginalModuleCount), moduleCount);
                        editPreferences.putInt(getString(R.string.UserModuleCount), moduleCount);
                    } else if (myPreferences.contains(getString(R.string.OriginalModuleCount))) {
                        int oldModuleCount = myPreferences.getInt(getString(R.string.OriginalModuleCount), 0);
                        int userModuleCount = myPreferences.getInt(getString(R.string.UserModuleCount), 0);

                        // Example: old original 15, new 20, user count 3 gives 3 + 20 − 15 = 8. A
                        // new original of 10 instead gives −2, which the space adder treats as no
                        // uses left.
                        if (oldModuleCount != moduleCount) {
                            // shift the user's remaining count by the change in the original count
                            editPreferences.putInt(getString(R.string.OriginalModuleCount), moduleCount);
                            editPreferences.putInt(getString(R.string.UserModuleCount), userModuleCount + moduleCount - oldModuleCount);
                        }
                    }
                    // apply writes asynchronously, so a screen opened right after may still read
                    // the old counts.
                    editPreferences.apply();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ConfigModel> call, @NotNull Throwable t) {
                SharedPreferences myPreferences = getSharedPreferences(getString(R.string.FeaturesCountPrefs), MODE_PRIVATE);
                if (!myPreferences.contains(getString(R.string.OriginalModuleCount))) {
                    SharedPreferences.Editor editPreferences = myPreferences.edit();
                    // this will be updated only once when app starts for first time
                    editPreferences.putInt(getString(R.string.OriginalModuleCount), 15);
                    editPreferences.putInt(getString(R.string.UserModuleCount), 15);
                    editPreferences.apply();
                }
            }
        });
    }
}
