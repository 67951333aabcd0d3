/*
 * Runs the settings screen: it binds the views, picks light or dark icons from the stored
 * dark-mode flag, shows the feature-usage counters, and runs an account sign-in inside an embedded
 * WebView. Tapping the logout-text view hides the settings panels and loads an OAuth authorization
 * page. The WebViewClient catches the redirect to the instaconnect endpoint and passes the code,
 * or an error message, to getInstaconnect. That method trades the code through GboxApi, saves the
 * profile and leaves through redirectToNextActivity. settingsMain, appBarLayout, nestedScrollView,
 * switchButton and proButton are shown and hidden as one group against wv1, and all of them must
 * be bound in onCreate before any other method runs.
 */
package com.eldavia.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.eldavia.InstaApplication;
import com.eldavia.CustomEvent;
import com.dageek.eldavia_android.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.eldavia.Util.GboxApi;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.InstaconnectModel;
import com.eldavia.Util.LocaleHelper;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.SharedPreferencesManager;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;
import com.squareup.picasso.Picasso;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Analytics labels; each link handler passes one of them as the second argument of openUrl.
     */
    public static final String ANSWERS_EVENT_NAME = "Settings";
    public static final String ANSWERS_EVENT_KEY = "item_clicked";
    public static final String ANSWERS_DM_ON_INSTA = "DM_Us_on_Insta";
    public static final String ANSWERS_PRIVACY_POLICY = "Privacy Policy";
    public static final String ANSWERS_JOIN_OUR_BETA_COMMUNITY = "Join our Beta community";
    public static final String ANSWERS_TERMS_OF_SERVICE = "Terms Of Service";
    public static final String ANSWERS_OPEN_SOURCE_LIBRARIES = "Open Source Libraries";
    public static final String ANSWERS_RATE_ON_PLAYSTORE = "Rate on PlayStore";
    /**
     * Fully qualified class name taken from the NEXT_CLASS intent extra. When it is empty, a
     * successful login returns a result to the caller instead of starting another activity.
     */
    public String nextActivityClassName = "";
    public TextView remainingUsage;
    public TextView resetDays;
    public LinearLayout settingsMain;
    public LinearLayout appBarLayout;
    public NestedScrollView nestedScrollView;
    public FrameLayout proButton;
    /**
     * Shows the placeholder page and then the sign-in pages. It is visible only while the settings
     * panel group is hidden, and getInstaconnect reverses that.
     */
    public WebView wv1;
    public Switch switchButton;
    public TextView signingId;
    public TextView getPro_sign_out;
    public Button getPro_sign_in;
    public LinearLayout signing;
    public ImageView dmUsOnInstaChevronRight;
    public ImageView requestaFeatureChevronRight;
    public ImageView openPlayStoreChevronRight;
    public ImageView privatePolicyChevronRight;
    public ImageView termsOfServiceChevronRight;
    public ImageView openSourceLibChevronRight;
    public ImageView languageChevronRight;
    public ImageView signingChevronRight;
    public TextView dmUsonInstaText;
    public TextView requestAFeatureText;
    public TextView openPlayStoreText;
    public TextView privacyPolicyText;
    public TextView termsOfServiceText;
    public TextView openSourceLibrariesText;
    public TextView openLanguageText;
    /**
     * Built in onCreate from the application context. getInstaconnect uses it to trade the
     * authorization code for profile data.
     */
    public GboxApi gboxApi;
    /**
     * Read in onStart, so the pro button is hidden for subscribers each time the screen comes back
     * to the front.
     */
    public SubscriptionSharedPreferencesManager prefMngr;
    public Context context;

    /**
     * Always switches back from the WebView to the settings panels first, so every outcome below
     * ends with the normal screen showing. A null or blank code means the redirect carried an
     * error: errorMessage is shown as a toast and no network call is made. For example,
     * error=access_denied leads here with the denied_login_request text. Otherwise the call is
     * enqueued, so this method returns before the login finishes.
     */
    private void getInstaconnect(String code, final String errorMessage, final String url) {
        wv1.setVisibility(View.GONE);
        settingsMain.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.VISIBLE);
        switchButton.setVisibility(View.VISIBLE);
        proButton.setVisibility(View.VISIBLE);

        // trim() treats a code made only of spaces the same as a missing one, so such a code never
        // reaches the API.
        if (code == null || code.trim().isEmpty()) {
            settingsMain.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            proButton.setVisibility(View.VISIBLE);
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(this, getString(R.string.logging_message), Toast.LENGTH_SHORT).show();
        // Retrofit runs the request asynchronously; the result arrives through exactly one of the
        // two callbacks below.
        Call<InstaconnectModel> call = gboxApi.getInstaconnect(code);
        call.enqueue(new Callback<InstaconnectModel>() {
            @Override
            public void onResponse(Call<InstaconnectModel> call, Response<InstaconnectModel> response) {
                // Retrofit's body() is null for non-2xx responses and for an empty body, so both
                // cases take the else branch.
                InstaconnectModel data = response.body();

                if (data != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.welcome_message) + " " + data.getName() + "!", Toast.LENGTH_SHORT).show();
                    // Saves username, token, name and picture URL. updateLoggedIn reads these back
                    // through the same manager to decide which profile header to show.
                    ProfileSharedPreferencesManager preferencesManager = new ProfileSharedPreferencesManager(getApplicationContext());
                    preferencesManager.putUserName(data.getUsername());
                    preferencesManager.putToken(data.getToken());
                    preferencesManager.putName(data.getName());
                    preferencesManager.putProfileDp(data.getDp());
                    // Passing false means the caller receives RESULT_OK when no NEXT_CLASS was
                    // given.
                    redirectToNextActivity(false);
                } else {

                    settingsMain.setVisibility(View.VISIBLE);
                    appBarLayout.setVisibility(View.VISIBLE);
                    nestedScrollView.setVisibility(View.VISIBLE);
                    switchButton.setVisibility(View.VISIBLE);
                    proButton.setVisibility(View.VISIBLE);
                    new Exception("LOGIN_FAILS:INSTACONNECT_API:MESSAGE::" + "Empty Response." + "::" + url);
                    Toast.makeText(SettingsActivity.this, getString(R.string.unable_to_login), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InstaconnectModel> call, Throwable e) {
                settingsMain.setVisibility(View.VISIBLE);
                appBarLayout.setVisibility(View.VISIBLE);
                nestedScrollView.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);
                proButton.setVisibility(View.VISIBLE);
                new Exception("LOGIN_FAILS:INSTACONNECT_API:MESSAGE::" + e.getMessage() + "::" + url);
                // show error
                Toast.makeText(SettingsActivity.this, getString(R.string.unable_to_login), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the URI with an ACTION_VIEW intent, so the system picks the app that handles it: a
     * browser for http(s), a store app for the market scheme. Where no app takes the market
     * scheme, the store's web page opens instead; a link no app takes opens nothing.
     */
    private void openUrl(String url, String value) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (url.startsWith("market://")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("market://", "https://play.google.com/store/apps/"))));
            }
        }
    }

    /**
     * Public with a single View parameter, the shape that layout android:onClick handlers need.
     * The link methods below share that shape.
     */
    public void openLanguage(View view) {
        startActivity(new Intent(SettingsActivity.this, LanguageActivity.class));
    }

    public void dmUsOnInsta(View view) {
        openUrl("https://www.instagram.com/example_account/", ANSWERS_DM_ON_INSTA);
    }

    public void openFacebook(View view) {
        openUrl("http://bit.ly/example_group", ANSWERS_JOIN_OUR_BETA_COMMUNITY);
    }

    public void openPlayStore(View view) {
        openUrl("market://details?id=com.dageek.eldavia_android", ANSWERS_RATE_ON_PLAYSTORE);
    }

    public void privacyPolicy(View view) {
        openUrl("http://app.example/privacy", ANSWERS_PRIVACY_POLICY);
    }

    public void termsOfService(View view) {
        openUrl("http://app.example/terms", ANSWERS_TERMS_OF_SERVICE);
    }

    public void openSourceLibraries(View view) {
        openUrl("https://github.com/example-user/example-app/blob/master/Open%20Source%20Licenses.md", ANSWERS_OPEN_SOURCE_LIBRARIES);
    }

    /**
     * With a NEXT_CLASS name, starts that activity and finishes this one, so Back does not return
     * here. Without one, it sets the result, RESULT_CANCELED when moveBack is true and RESULT_OK
     * otherwise, and finishes so the caller's onActivityResult receives it.
     */
    private void redirectToNextActivity(boolean moveBack) {
        if (!nextActivityClassName.isEmpty()) {
            try {
                //noinspection unchecked
                Class<Activity> nextActivity = (Class<Activity>) Class.forName(nextActivityClassName);
                startActivity(new Intent(this, nextActivity));
                finish();
            } catch (ClassNotFoundException e) {
            }
        } else {
            setResult((moveBack) ? RESULT_CANCELED : RESULT_OK);
            finish();
        }
    }

    /**
     * Reads the module-use counter and the reset timestamp from the FeaturesCountPrefs file, with
     * 0 when a key is missing. days is diff truncated toward zero by toDays. For example, a reset
     * time 36 hours ahead gives 129,600,000 ms, which shows as 1 day. A past reset time gives a
     * negative count.
     */
    private void setUsage() {
        // The preference file and key names come from string resources, so other screens must use
        // the same resources to share these values.
        SharedPreferences FeaturesCountPrefs = this.getSharedPreferences(getString(R.string.FeaturesCountPrefs),
                Context.MODE_PRIVATE);
        int userModuleCount = FeaturesCountPrefs.getInt(getString(R.string.UserModuleCount), 0);
        remainingUsage.setText( getString(R.string.usage, userModuleCount) );

        long resetTime = FeaturesCountPrefs.getLong(getString(R.string.UserCountResetDate), 0);
        long diff = (resetTime - System.currentTimeMillis());
        int days = (int) TimeUnit.MILLISECONDS.toDays(diff);
        resetDays.setText(getString(R.string.usage_reset_remaining_days, days));
    }

    /**
     * Chooses the profile header layout from the saved profile. It runs in onResume, so a profile
     * saved by getInstaconnect or LoginActivity appears when the user returns here.
     */
    private void updateLoggedIn() {
        final ProfileSharedPreferencesManager profileManager = new ProfileSharedPreferencesManager(getApplicationContext());

        final RoundedImageView profileImage = findViewById(R.id.dp_image);
        // Loads the picture only when a URL is stored; otherwise the image view keeps its layout
        // default.
        if (profileManager.getProfileDp() != null) {
            Picasso.with(this).load(profileManager.getProfileDp())
                    .into(profileImage);
        }
        TextView profileName = findViewById(R.id.dp_profile_name);
        TextView profileUsername = findViewById(R.id.dp_profile_username);
        TextView buttonLogout = findViewById(R.id.dp_button_text_logout);
        LinearLayout logInImage = findViewById(R.id.dp_image_layout_log_in);
        LinearLayout logOutImage = findViewById(R.id.dp_image_layout_log_out);
        profileUsername.setText(profileManager.getUserName());
        // In the logged-in state the signing row reads sign_out. The signing click handler
        // compares the label with that string to choose between signing out and logging in.
        if (profileManager.isLoggedIn()) {
            profileName.setText(profileManager.getNAME());
            logOutImage.setVisibility(View.GONE);
            logOutImage.setOnClickListener(null);
            logInImage.setVisibility(View.VISIBLE);

            SharedPreferencesManager settingsPrefMngr = new SharedPreferencesManager(getApplicationContext());

            // Sets the sign-out icon colour and applies the night mode again from the stored flag,
            // matching the choice made in onCreate.
            if (settingsPrefMngr.getDARKMODE()) {
                signingId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_out_icon_white,0 , 0, 0);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }

            else {
                signingId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_out_icon,0 , 0, 0);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }


            signingId.setText(getString(R.string.sign_out));

        } else {
            // In the logged-out state the signing row, its chevron and its container are hidden.
            // The logout-image layout gets a click listener whose body is empty.
            logInImage.setVisibility(View.GONE);
            logOutImage.setVisibility(View.VISIBLE);
            logOutImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            ImageView signingchevronRight= findViewById(R.id.signing_chevron_right);
            signingchevronRight.setVisibility(View.GONE);

            signing.setVisibility(View.GONE);

            LinearLayout signingLinearLayout= findViewById(R.id.signingLinearLayout);
            signingLinearLayout.setVisibility(View.GONE);

            LinearLayout privatePolicyLinearLayout= findViewById(R.id.privatePolicyLayout);

            // setMargins takes pixels, so these margins are not scaled by screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(40, 0, 40, 30);
            privatePolicyLinearLayout.setLayoutParams(params);

            // The label is changed before it is hidden, so the signing handler's text check no
            // longer matches sign_out and would take the login branch.
            signingId.setText(getString(R.string.sign_in_via_instagram));
            signingId.setVisibility(View.GONE);

        }

    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before the activity is created. Every later
        // getString then resolves in the language chosen on LanguageActivity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final ProfileSharedPreferencesManager profileManager = new ProfileSharedPreferencesManager(getApplicationContext());
        prefMngr = new SubscriptionSharedPreferencesManager(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The toolbar arrow and the home menu item both call onBackPressed, so they behave the
        // same way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getPro_sign_in = findViewById(R.id.get_pro);
        getPro_sign_out = findViewById(R.id.dp_button_text_logout);
        signing = findViewById(R.id.sign_out);
        signingId = findViewById(R.id.signing_id);
        switchButton = findViewById(R.id.switchButton);
        switchButton.setVisibility(View.VISIBLE);
        wv1 = findViewById(R.id.webView);
        settingsMain = findViewById(R.id.settings_main);
        settingsMain.setVisibility(View.VISIBLE);
        appBarLayout = findViewById(R.id.appLayout);
        appBarLayout.setVisibility(View.VISIBLE);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        nestedScrollView.setVisibility(View.VISIBLE);

        remainingUsage = findViewById(R.id.remainingUsage);
        resetDays = findViewById(R.id.usageReset);

        // Initialize Gbox Api Client
        gboxApi = GboxApiKt.buildGboxApi(this.getApplicationContext(), this);


        // Extras are optional. Without them nextActivityClassName stays empty and a successful
        // login just returns a result.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nextActivityClassName = extras.getString("NEXT_CLASS", "");
        }


        proButton = findViewById(R.id.pro_button);
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent premiumPurchase = new Intent(SettingsActivity.this, PremiumPurchaseActivity.class);
                // The purchase screen is opened for a result, but no result handler is overridden
                // here. The subscription state is checked again in onStart when this screen comes
                // back.
                startActivityForResult(premiumPurchase, PremiumPurchaseActivity.PREMIUM_REQUEST_CODE);

            }
        });
        
        dmUsOnInstaChevronRight=findViewById(R.id.dm_us_on_insta_chevron_right);

        requestaFeatureChevronRight=findViewById(R.id.request_a_feature_chevron_right);

        openPlayStoreChevronRight=findViewById(R.id.open_play_store_chevron_right);

        privatePolicyChevronRight=findViewById(R.id.private_policy_chevron_right);

        termsOfServiceChevronRight=findViewById(R.id.terms_of_service_chevron_right);

        openSourceLibChevronRight=findViewById(R.id.open_source_lib_chevron_right);

        languageChevronRight=findViewById(R.id.language_chevron_right);

        signingChevronRight =findViewById(R.id.signing_chevron_right);

        dmUsonInstaText = findViewById(R.id.dmUsonInstaText);

        requestAFeatureText =findViewById(R.id.requestAFeatureText);

        openPlayStoreText= findViewById(R.id.openPlayStoreText);

        privacyPolicyText=findViewById(R.id.privacyPolicyText);

        termsOfServiceText=findViewById(R.id.termsOfServiceText);

        openSourceLibrariesText=findViewById(R.id.openSourceLibrariesText);

        openLanguageText= findViewById(R.id.openLanguageText);

        final SharedPreferencesManager settingsPrefMngr = new SharedPreferencesManager(getApplicationContext());

        // Each icon and chevron has a white variant for dark mode; the two branches differ only in
        // the drawable chosen and the night mode applied.
        if (settingsPrefMngr.getDARKMODE()) {

                switchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dark_mode_switch_icon_white,0 , 0, 0);

                dmUsonInstaText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dm_us_on_insta_icon_white,0 , 0, 0);

                requestAFeatureText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.request_a_feature_icon_white,0 , 0, 0);

                openPlayStoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rate_us_on_google_icon_white,0 , 0, 0);

                privacyPolicyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.privacy_policy_icon_white,0 , 0, 0);

                termsOfServiceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.terms_of_service_icon_white,0 , 0, 0);

                openSourceLibrariesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.open_source_icon_white,0 , 0, 0);

                openLanguageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.language_icon_white,0 , 0, 0);

                signingId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_out_icon_white,0 , 0, 0);

                dmUsOnInstaChevronRight.setImageResource(R.drawable.chevron_right_white);

                requestaFeatureChevronRight.setImageResource(R.drawable.chevron_right_white);

                openPlayStoreChevronRight.setImageResource(R.drawable.chevron_right_white);

                privatePolicyChevronRight.setImageResource(R.drawable.chevron_right_white);

                termsOfServiceChevronRight.setImageResource(R.drawable.chevron_right_white);

                openSourceLibChevronRight.setImageResource(R.drawable.chevron_right_white);

                languageChevronRight.setImageResource(R.drawable.chevron_right_white);

                signingChevronRight.setImageResource(R.drawable.chevron_right_white);

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        }else {

            switchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dark_mode_switch_icon,0 , 0, 0);

            dmUsonInstaText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dm_us_on_insta_icon,0 , 0, 0);

            requestAFeatureText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.request_a_feature_icon,0 , 0, 0);

            openPlayStoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rate_us_on_google_icon,0 , 0, 0);

            privacyPolicyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.privacy_policy_icon,0 , 0, 0);

            termsOfServiceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.terms_of_service_icon,0 , 0, 0);

            openSourceLibrariesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.open_source_icon,0 , 0, 0);

            openLanguageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.language_icon,0 , 0, 0);

            signingId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_out_icon,0 , 0, 0);

            dmUsOnInstaChevronRight.setImageResource(R.drawable.chevron_right);

            requestaFeatureChevronRight.setImageResource(R.drawable.chevron_right);

            openPlayStoreChevronRight.setImageResource(R.drawable.chevron_right);

            privatePolicyChevronRight.setImageResource(R.drawable.chevron_right);

            termsOfServiceChevronRight.setImageResource(R.drawable.chevron_right);

            openSourceLibChevronRight.setImageResource(R.drawable.chevron_right);

            languageChevronRight.setImageResource(R.drawable.chevron_right);

            signingChevronRight.setImageResource(R.drawable.chevron_right);

            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // The dp_button_text_logout view starts the web sign-in. It hides the settings panels,
        // shows the WebView with JavaScript enabled, and loads the authorization URL whose
        // redirect the WebViewClient below catches.
        getPro_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstaApplication.trackCustomEvent(new CustomEvent("Settings").putCustomAttribute("clicked", "sign_in"));
                settingsMain.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                proButton.setVisibility(View.GONE);
                wv1.setVisibility(View.VISIBLE);
                WebSettings webSettings = wv1.getSettings();
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setJavaScriptEnabled(true);
                wv1.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

                // Remove all cookies
                CookieManager cookieManager = CookieManager.getInstance();
                // Clearing cookies keeps an earlier session from being reused by the login page.
                // The callback is empty and loadUrl does not wait for the clearing to finish.
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {

                    }
                });
                String webUrl = System.getProperty("eldavia.server", "https://www.instagram.com/") + "oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://api.app.example/instaconnect&response_type=code";
                wv1.loadUrl(webUrl);
            }

        });

        wv1.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Catches only URLs that contain the instaconnect endpoint. With a code parameter, the
            // code goes to getInstaconnect, for example a redirect carrying code=abc calls
            // getInstaconnect("abc", null, "URL::" + url). With an error parameter, a message is
            // passed instead. Returning true stops the WebView from loading the redirect page. Any
            // other URL, including the endpoint without either parameter, falls through to the
            // default handling.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("api.app.example/instaconnect")) {
                    Uri uri = Uri.parse(url);
                    Set<String> params = uri.getQueryParameterNames();
                    String urlMsg = "URL::" + url;
                    if (params.contains("code")) {
                        String code = uri.getQueryParameter("code");
                        getInstaconnect(code, null, urlMsg);
                        return true;
                    } else if (params.contains("error")) {
                        new Exception("LOGIN_FAILS:WEBVIEW:URL::" + url);
                        // access_denied, compared without case, gets the denied_login_request
                        // text. Any other error gets something_went_wrong followed directly by the
                        // decoded error_description.
                        String message = (uri.getQueryParameter("error").equalsIgnoreCase("access_denied")) ? getString(R.string.denied_login_request) :
                                getString(R.string.something_went_wrong) + uri.getQueryParameter("error_description");
                        getInstaconnect(null, message, urlMsg);
                        return true;
                    }


                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Inline splash page using a bundled font and a gradient background. It is loaded into the
        // hidden WebView in advance, so it is the first thing shown when sign-in starts.
        String linkTag= "<!DOCTYPE\u00a0html><html><head><style>@font-face {    font-family: MyFont;    src: url(\"file:///android_asset/fonts/manrope_regular.otf\")}body{   font-family: MyFont;   color: white;   background-image: linear-gradient(to bottom right ,#edb664,#de5f6f, #3c3bc8); }</style></head><body><div style=\"display: table; height: 600px; overflow: hidden;margin:auto;\">  <div style=\"display: table-cell; vertical-align: middle;\">    <div style=\"text-align:center;\">     <h4>See you in a bit</h4><h2>You\u2019re heading over to</br>Instagram to connect your</br>account real quick.</h2>    </div>  </div></div></body></html>";

        wv1.loadData(linkTag, "text/html", "UTF-8");

        // The label text decides the action. When it reads sign_out, the saved profile is cleared
        // and MainActivity starts with CLEAR_TASK and NEW_TASK, which removes this screen and the
        // rest of the back stack. Otherwise LoginActivity is opened with request code 1001.
        signing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("settings").putCustomAttribute("clicked","sign_in"));
                if(signingId.getText().toString().equals(getString(R.string.sign_out))) {

                    profileManager.clearSavedData();

                    Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);


                }else {
                    startActivityForResult(new Intent(SettingsActivity.this, LoginActivity.class), 1001);
                }
            }
        });

        // The checked state is set before the listener is attached below, so restoring the stored
        // value does not trigger the restart.
        if (settingsPrefMngr.getDARKMODE()) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Saves and applies the new mode, then restarts from a home screen in a cleared
                // task so every screen is rebuilt in the new theme. A stored location of "IN"
                // opens MainScreenActivity; any other value opens MainActivity.
                if (isChecked) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    settingsPrefMngr.putDARKMODE(true);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    settingsPrefMngr.putDARKMODE(false);
                }
                ProfileSharedPreferencesManager profileSharedPreferencesManager = new ProfileSharedPreferencesManager(getApplicationContext());
                Intent intent;
                if (profileSharedPreferencesManager.getUserLocation().equals("IN")) {
                    intent = new Intent(SettingsActivity.this, MainScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent = new Intent(SettingsActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);

            }
        });
        // Fills the counters once during creation. onStart, onResume and onRestart call it again
        // so the values stay current after the user returns.
        setUsage();



    }

    @Override
    public void onDestroy() {
        try {
            // A NullPointerException thrown by the parent onDestroy is caught and logged at info
            // level instead of ending the process.
            super.onDestroy();
        } catch(NullPointerException e) {
            e.getMessage();
            Log.i("06470647", "Null Point exception "+ e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, including the return from
        // PremiumPurchaseActivity, so a new subscription hides the pro button at once.
        if(prefMngr.isSubscribed()) {
            proButton.setVisibility(View.GONE);
        }else{
            proButton.setVisibility(View.VISIBLE);
        }
        setUsage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the profile header and counters each time the screen comes to the front.
        updateLoggedIn();
        setUsage();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        setUsage();
    }
}
