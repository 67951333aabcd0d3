/*
 * Builds the settings screen: it inflates the layout, binds each row, picks light or dark icons
 * from a stored dark-mode flag, and wires clicks for the pro purchase, sign-in and sign-out, the
 * dark-mode switch and the external link rows. Sign-in runs inside an embedded WebView. The login
 * click hides the settings views and the bottom navigation, clears cookies and loads the authorize
 * page; shouldOverrideUrlLoading catches the redirect and hands its code or error to
 * getInstaconnect. That method exchanges the code through the GboxApi Retrofit call, stores the
 * profile and redirects. All view fields are filled in onCreateView, so onStart, onResume,
 * updateLoggedIn and setUsage rely on it having run first.
 */
package com.eldavia.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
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

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.eldavia.InstaApplication;
import com.eldavia.CustomEvent;

import com.dageek.eldavia_android.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.eldavia.Activities.LanguageActivity;
import com.eldavia.Activities.LoginActivity;
import com.eldavia.Activities.MainScreenActivity;
import com.eldavia.Activities.PremiumPurchaseActivity;
import com.eldavia.Util.GboxApi;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.InstaconnectModel;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.SharedPreferencesManager;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;
import com.squareup.picasso.Picasso;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment {

    /**
     * Labels for each external link row, passed to openUrl as its event argument.
     */
    public static final String ANSWERS_EVENT_NAME = "Settings";
    public static final String ANSWERS_EVENT_KEY = "item_clicked";
    public static final String ANSWERS_DM_ON_INSTA = "DM_Us_on_Insta";
    public static final String ANSWERS_JOIN_OUR_BETA_COMMUNITY = "Join our Beta community";
    public static final String ANSWERS_RATE_ON_PLAYSTORE = "Rate on PlayStore";
    public static final String ANSWERS_PRIVACY_POLICY = "Privacy Policy";
    public static final String ANSWERS_TERMS_OF_SERVICE = "Terms Of Service";
    public static final String ANSWERS_OPEN_SOURCE_LIBRARIES = "Open Source Libraries";
    /**
     * When empty, redirectToNextActivity restarts MainScreenActivity after a login; any other
     * value makes it only set a result on the hosting activity.
     */
    public String nextActivityClassName = "";
    public TextView signingId;
    public TextView remainingUsage, resetDays;
    public LinearLayout signing;
    public Switch switchButton;
    public Button getPro_sign_in;
    public TextView getPro_sign_out;
    public WebView wv1;
    public LinearLayout settingsMain;
    public LinearLayout appBarLayout;
    public NestedScrollView nestedScrollView;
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
     * Hidden by onStart whenever prefMngr reports an active subscription.
     */
    public FrameLayout proButton;
    /**
     * Built in onCreateView and used only by getInstaconnect to exchange the login code.
     */
    public GboxApi gboxApi;
    public Context context;
    /**
     * Created in onCreateView; onStart reads isSubscribed from it, which works because the
     * fragment lifecycle calls onCreateView before onStart.
     */
    public SubscriptionSharedPreferencesManager prefMngr;
    /**
     * Ends the WebView login. It restores the settings views and then either shows error_message,
     * when no usable code arrived, or exchanges auth_code asynchronously. extra_info carries the
     * redirect URL text into the failure messages.
     */
    private void getInstaconnect(String auth_code, String error_message, String extra_info) {
        // Hides the WebView first so the settings screen, with the bottom navigation the login
        // click hid, is back on every path that follows, including the asynchronous ones.
        wv1.setVisibility(View.GONE);
        getActivity().findViewById(R.id.bottomNavigator).setVisibility(View.VISIBLE);
        settingsMain.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.VISIBLE);
        switchButton.setVisibility(View.VISIBLE);
        proButton.setVisibility(View.VISIBLE);
        // The trim makes a code of only spaces count as missing. The error branch of
        // shouldOverrideUrlLoading always arrives here with a null code.
        if (auth_code == null || auth_code.trim().isEmpty()) {
            settingsMain.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            proButton.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), error_message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.logging_message), Toast.LENGTH_SHORT).show();
            // enqueue returns at once; exactly one of onResponse or onFailure runs later with the
            // outcome.
            gboxApi.getInstaconnect(auth_code).enqueue(new Callback<InstaconnectModel>() {
                @Override
                public void onResponse(Call<InstaconnectModel> call, Response<InstaconnectModel> response) {
                    // Retrofit gives a null body for a non-2xx response, so a server error ends in
                    // the else branch below rather than in onFailure.
                    InstaconnectModel model = response.body();

                    if (model != null) {
                        Toast.makeText(getActivity(), getString(R.string.welcome_message) + " " + model.getName() + "!", Toast.LENGTH_SHORT).show();
                        // Stores the four profile fields that updateLoggedIn later reads back
                        // through isLoggedIn, getNAME, getUserName and getProfileDp.
                        ProfileSharedPreferencesManager profileManager = new ProfileSharedPreferencesManager(getActivity());
                        profileManager.putUserName(model.getUsername());
                        profileManager.putToken(model.getToken());
                        profileManager.putName(model.getName());
                        profileManager.putProfileDp(model.getDp());
                        // false marks a completed login, so a host with nextActivityClassName set
                        // receives RESULT_OK.
                        redirectToNextActivity(false);
                    } else {
                        settingsMain.setVisibility(View.VISIBLE);
                        appBarLayout.setVisibility(View.VISIBLE);
                        nestedScrollView.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.VISIBLE);
                        proButton.setVisibility(View.VISIBLE);
                        new Exception("LOGIN_FAILS:INSTACONNECT_API:MESSAGE::" + "Empty Response." + "::" + extra_info);
                        Toast.makeText(getActivity(), getString(R.string.unable_to_login), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<InstaconnectModel> call, Throwable t) {
                    settingsMain.setVisibility(View.VISIBLE);
                    appBarLayout.setVisibility(View.VISIBLE);
                    nestedScrollView.setVisibility(View.VISIBLE);
                    switchButton.setVisibility(View.VISIBLE);
                    proButton.setVisibility(View.VISIBLE);
                    new Exception("LOGIN_FAILS:INSTACONNECT_API:MESSAGE::" + t.getMessage() + "::" + extra_info);
                    Toast.makeText(getActivity(), getString(R.string.unable_to_login), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens uri in whatever app handles ACTION_VIEW for it, such as a browser for http links or a
     * store app for the market scheme. Where no app takes the market scheme, the store's web page
     * opens instead; a link no app takes opens nothing.
     */
    private void openUrl(String uri, String event) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            if (uri.startsWith("market://")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri.replace("market://", "https://play.google.com/store/apps/"))));
            }
        }
    }

    /**
     * Example: with nextActivityClassName "" the main screen starts in a new task and CLEAR_TASK
     * empties the back stack, so Back cannot return here. With any other value the hosting
     * activity only gets RESULT_CANCELED or RESULT_OK and is not finished.
     */
    private void redirectToNextActivity(boolean loginCancelled) {
        if (nextActivityClassName.isEmpty()) {
            Intent intent = new Intent(getActivity(), MainScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            getActivity().setResult(loginCancelled ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
        }
    }

    private void setUsage() {

        // Reads the usage counter file; the prefs file name and key names come from string
        // resources.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE);

        // The default 0 covers a user who has never used a counted feature, and the usage string
        // formats the count into its text.
        int usedCount = sharedPreferences.getInt(getString(R.string.UserModuleCount), 0);
        remainingUsage.setText(getString(R.string.usage, usedCount));


        // Time left until the stored reset date. toDays truncates, so 129,600,000 ms (1.5 days)
        // becomes 1. With no stored date the default 0 makes the difference negative.
        long check_time = sharedPreferences.getLong(getString(R.string.UserCountResetDate), 0) - System.currentTimeMillis();
        long check_days = TimeUnit.MILLISECONDS.toDays(check_time);
        resetDays.setText(getString(R.string.usage_reset_remaining_days, (int) check_days));

    }

    /**
     * Takes a View so it matches the click-handler signature used by the other link methods.
     */
    public void dmUsOnInsta(View view) {
        openUrl("https://www.instagram.com/example_app/", ANSWERS_DM_ON_INSTA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        // Kept as a local because the sign-out listener below captures it.
        ProfileSharedPreferencesManager profileManager
                = new ProfileSharedPreferencesManager(getActivity().getApplicationContext());

        prefMngr = new SubscriptionSharedPreferencesManager(getActivity().getApplicationContext());
        getPro_sign_in = root.findViewById(R.id.get_pro);

        getPro_sign_out = root.findViewById(R.id.dp_button_text_logout);
        signing = root.findViewById(R.id.sign_out);
        signingId = root.findViewById(R.id.signing_id);

        switchButton = root.findViewById(R.id.switchButton);
        // The switch, the three containers and proButton are toggled as a group everywhere; here
        // they start visible, which is the same state getInstaconnect restores after a login.
        switchButton.setVisibility(View.VISIBLE);
        wv1 = root.findViewById(R.id.webView);

        settingsMain = root.findViewById(R.id.settings_main);
        settingsMain.setVisibility(View.VISIBLE);
        appBarLayout = root.findViewById(R.id.appLayout);
        appBarLayout.setVisibility(View.VISIBLE);
        nestedScrollView = root.findViewById(R.id.nestedScrollView);
        nestedScrollView.setVisibility(View.VISIBLE);

        remainingUsage = root.findViewById(R.id.remainingUsage);
        resetDays = root.findViewById(R.id.usageReset);

        gboxApi = GboxApiKt.buildGboxApi(getActivity().getApplicationContext(), getActivity());

        proButton = root.findViewById(R.id.pro_button);
        // Starts the purchase screen with PREMIUM_REQUEST_CODE. On return onStart runs again and
        // hides this button if isSubscribed now reports true.
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PremiumPurchaseActivity.class);
                startActivityForResult(intent, PremiumPurchaseActivity.PREMIUM_REQUEST_CODE);
            }
        });

        dmUsOnInstaChevronRight = root.findViewById(R.id.dm_us_on_insta_chevron_right);
        requestaFeatureChevronRight = root.findViewById(R.id.request_a_feature_chevron_right);
        openPlayStoreChevronRight = root.findViewById(R.id.open_play_store_chevron_right);
        privatePolicyChevronRight = root.findViewById(R.id.private_policy_chevron_right);
        termsOfServiceChevronRight = root.findViewById(R.id.terms_of_service_chevron_right);
        openSourceLibChevronRight = root.findViewById(R.id.open_source_lib_chevron_right);
        languageChevronRight = root.findViewById(R.id.language_chevron_right);
        signingChevronRight = root.findViewById(R.id.signing_chevron_right);


        dmUsonInstaText = root.findViewById(R.id.dmUsonInstaText);
        requestAFeatureText = root.findViewById(R.id.requestAFeatureText);
        openPlayStoreText = root.findViewById(R.id.openPlayStoreText);
        privacyPolicyText = root.findViewById(R.id.privacyPolicyText);
        termsOfServiceText = root.findViewById(R.id.termsOfServiceText);
        openSourceLibrariesText = root.findViewById(R.id.openSourceLibrariesText);
        openLanguageText = root.findViewById(R.id.openLanguageText);
        // The link handlers are wired here: an android:onClick in a fragment's layout would look
        // for them on the activity.
        dmUsonInstaText.setOnClickListener(this::dmUsOnInsta);
        requestAFeatureText.setOnClickListener(this::openFacebook);
        openPlayStoreText.setOnClickListener(this::openPlayStore);
        privacyPolicyText.setOnClickListener(this::privacyPolicy);
        termsOfServiceText.setOnClickListener(this::termsOfService);
        openSourceLibrariesText.setOnClickListener(this::openSourceLibraries);
        openLanguageText.setOnClickListener(this::openLanguage);

        SharedPreferencesManager manager = new SharedPreferencesManager(getActivity().getApplicationContext());

        // The stored flag chooses the white or the default icon set for every row and sets the
        // matching default night mode, so the app theme follows the flag each time this view is
        // built.
        if (manager.getDARKMODE()) {
            switchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dark_mode_switch_icon_white, 0, 0, 0);
            dmUsonInstaText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dm_us_on_insta_icon_white, 0, 0, 0);
            requestAFeatureText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.request_a_feature_icon_white, 0, 0, 0);
            openPlayStoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rate_us_on_google_icon_white, 0, 0, 0);
            privacyPolicyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.privacy_policy_icon_white, 0, 0, 0);
            termsOfServiceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.terms_of_service_icon_white, 0, 0, 0);
            openSourceLibrariesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.open_source_icon_white, 0, 0, 0);
            openLanguageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.language_icon_white, 0, 0, 0);
            signingId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_out_icon_white, 0, 0, 0);
            dmUsOnInstaChevronRight.setImageResource(R.drawable.chevron_right_white);
            requestaFeatureChevronRight.setImageResource(R.drawable.chevron_right_white);
            openPlayStoreChevronRight.setImageResource(R.drawable.chevron_right_white);
            privatePolicyChevronRight.setImageResource(R.drawable.chevron_right_white);
            termsOfServiceChevronRight.setImageResource(R.drawable.chevron_right_white);
            openSourceLibChevronRight.setImageResource(R.drawable.chevron_right_white);
            languageChevronRight.setImageResource(R.drawable.chevron_right_white);
            signingChevronRight.setImageResource(R.drawable.chevron_right_white);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            switchButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dark_mode_switch_icon, 0, 0, 0);
            dmUsonInstaText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dm_us_on_insta_icon, 0, 0, 0);
            requestAFeatureText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.request_a_feature_icon, 0, 0, 0);
            openPlayStoreText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rate_us_on_google_icon, 0, 0, 0);
            privacyPolicyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.privacy_policy_icon, 0, 0, 0);
            termsOfServiceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.terms_of_service_icon, 0, 0, 0);
            openSourceLibrariesText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.open_source_icon, 0, 0, 0);
            openLanguageText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.language_icon, 0, 0, 0);
            signingId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_out_icon, 0, 0, 0);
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

        // Starts the WebView login. Every settings view and the bottom navigation are hidden so
        // the WebView fills the screen, and JavaScript is enabled for the login page. Clearing all
        // cookies removes any earlier web session, so the user signs in afresh; the callback
        // ignores the result.
        getPro_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("settings").putCustomAttribute("clicked", "login_instagram"));
                settingsMain.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                proButton.setVisibility(View.GONE);
                wv1.setVisibility(View.VISIBLE);
                wv1.getSettings().setLoadsImagesAutomatically(true);
                wv1.getSettings().setJavaScriptEnabled(true);
                wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                CookieManager cookieManager = CookieManager.getInstance();
                // requireNonNull throws at once if the fragment is detached; the host activity's
                // layout must contain the bottomNavigator view.
                final BottomNavigationView bottomNav = (Objects.requireNonNull(getActivity())).findViewById(R.id.bottomNavigator);
                bottomNav.setVisibility(View.GONE);
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {
                    }
                });
                // Requests response_type=code, so the service redirects to the instaconnect
                // address with either a code or an error query parameter, which
                // shouldOverrideUrlLoading catches.
                wv1.loadUrl(System.getProperty("eldavia.server", "https://www.instagram.com/") + "oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=https://api.photoapp.example/instaconnect&response_type=code");
            }
        });

        wv1.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            // Only redirects to the instaconnect address are consumed, and returning true stops
            // the WebView from loading them; every other URL falls through so the login pages
            // navigate normally. Example: a redirect ending in ?code=abc calls
            // getInstaconnect("abc", null, "URL::" plus the URL). A redirect with
            // error=access_denied shows denied_login_request. A redirect with neither parameter
            // also falls through to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Intercept the OAuth redirect and pass its code or error on
                if (url.contains("api.photoapp.example/instaconnect")) {

                    Uri uri = Uri.parse(url);
                    Set<String> args = uri.getQueryParameterNames();
                    String extra_info = "URL::" + url;
                    if (args.contains("code")) {
                        String code = uri.getQueryParameter("code");
                        getInstaconnect(code, null, extra_info);
                        return true;
                    } else if (args.contains("error")) {
                        new Exception("LOGIN_FAILS:WEBVIEW:URL::" + url);
                        String error_message;

                        // The value is non-null here because the error name is present in args,
                        // and the comparison ignores case.
                        if (uri.getQueryParameter("error").equalsIgnoreCase("access_denied")) {
                            error_message = getString(R.string.denied_login_request);
                        } else {
                            // Any other error appends the service's error_description to the
                            // generic message.
                            error_message = getString(R.string.something_went_wrong) + uri.getQueryParameter("error_description");
                        }

                        getInstaconnect(null, error_message, extra_info);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Local placeholder page with a gradient and a bundled font. It shows until the login
        // click replaces it through loadUrl.
        wv1.loadData("<!DOCTYPE\u00A0html><html><head><style>@font-face {    font-family: MyFont;    src: url(\"file:///android_asset/fonts/manrope_regular.otf\")}body{   font-family: MyFont;   color: white;   background-image: linear-gradient(to bottom right ,#edb664,#de5f6f, #3c3bc8); }</style></head><body><div style=\"display: table; height: 600px; overflow: hidden;margin:auto;\">  <div style=\"display: table-cell; vertical-align: middle;\">    <div style=\"text-align:center;\">     <h4>See you in a bit</h4><h2>You’re heading over to</br>Instagram to connect your</br>account real quick.</h2>    </div>  </div></div></body></html>", "text/html", "UTF-8");

        // The action depends on the label that updateLoggedIn sets. If it reads sign_out, the
        // profile is cleared and the tab shell starts again, signed out, after 1000 ms; otherwise
        // LoginActivity opens with request code 1001. The no-argument Handler posts to the looper
        // of the current thread, which is the main thread here.
        signing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("settings_login_webview").putCustomAttribute("clicked", "sign_in"));
                if (signingId.getText().toString().equals(getString(R.string.sign_out))) {
                    profileManager.clearSavedData();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            redirectToNextActivity(false);
                        }
                    }, 1000);
                } else {
                    startActivityForResult(
                            new Intent(getActivity(), LoginActivity.class),
                            LoginActivity.LOGIN_REQUEST_CODE
                    );
                }

            }
        });

        // Sets the checked state before the listener is attached, so this initial setChecked does
        // not fire onCheckedChanged and restart the app.
        if(manager.getDARKMODE()) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }

        // Stores the new flag and relaunches MainScreenActivity in a fresh task, so every screen
        // is rebuilt in the chosen mode.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    manager.putDARKMODE(true);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    manager.putDARKMODE(false);
                }

                Intent intent = new Intent(getActivity().getApplicationContext(), MainScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Fills the usage text once when the view is first built; onStart and onResume refresh it
        // later.
        setUsage();

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed with no action; every other item goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home: {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs each time the fragment becomes visible, for example after returning from LoginActivity,
     * so the profile area and the usage count are current.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLoggedIn();
        setUsage();
    }

    /**
     * Looks up views through the activity, so they must already be attached to its hierarchy,
     * which holds by onResume. When logged in it shows the profile and labels the signing row
     * sign_out, so a click signs out. When logged out it hides the whole signing row and reflows
     * the privacy policy row beneath it.
     */
    private void updateLoggedIn() {
        ProfileSharedPreferencesManager profileManager = new ProfileSharedPreferencesManager(getActivity());
        RoundedImageView profileImage = getActivity().findViewById(R.id.dp_image);

        // Picasso is only called when a picture address is stored, so an empty profile leaves the
        // image as the layout set it.
        if (profileManager.getProfileDp() != null) {
            Picasso.with(getActivity()).load(profileManager.getProfileDp()).into(profileImage);
        }
        TextView profileName = getActivity().findViewById(R.id.dp_profile_name);
        TextView profileUsername = getActivity().findViewById(R.id.dp_profile_username);
        TextView profileLoginText = getActivity().findViewById(R.id.dp_button_text_logout);
        LinearLayout signinLayout = getActivity().findViewById(R.id.dp_image_layout_log_in_fragment);
        LinearLayout signoutLayout = getActivity().findViewById(R.id.dp_image_layout_log_out);
        // The username is written in both states, before the login check.
        profileUsername.setText(profileManager.getUserName());
        if (profileManager.isLoggedIn()) {
            profileName.setText(profileManager.getNAME());
            signoutLayout.setVisibility(View.GONE);
            signoutLayout.setOnClickListener(null);
            signinLayout.setVisibility(View.VISIBLE);

            SharedPreferencesManager manager = new SharedPreferencesManager(getActivity());
            int COLOR_MODE;

            if (manager.getDARKMODE()) {
                signingId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_out_icon_white, 0, 0, 0);
                COLOR_MODE = AppCompatDelegate.MODE_NIGHT_YES;
            } else {
                signingId.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_out_icon, 0, 0, 0);
                COLOR_MODE = AppCompatDelegate.MODE_NIGHT_NO;
            }

            // Reapplies the night mode from the stored flag so the theme matches the icon chosen
            // just above.
            AppCompatDelegate.setDefaultNightMode(COLOR_MODE);

            signingId.setText(getString(R.string.sign_out));

        } else {
            signinLayout.setVisibility(View.GONE);
            signoutLayout.setVisibility(View.VISIBLE);

            // Setting even an empty listener makes the layout clickable, so it consumes taps
            // without any action.
            signoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            ImageView proImage = getActivity().findViewById(R.id.signing_chevron_right);
            proImage.setVisibility(View.GONE);
            signing.setVisibility(View.GONE);
            LinearLayout parent_ll = getActivity().findViewById(R.id.signingLinearLayout);
            parent_ll.setVisibility(View.GONE);
            LinearLayout privatePolicyLayout = getActivity().findViewById(R.id.privatePolicyLayout);
            // Replaces the row's layout params with WRAP_CONTENT in both directions.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, not dp: 40 left, 0 top, 40 right and 30 bottom.
            params.setMargins(40, 0, 40, 30);
            privatePolicyLayout.setLayoutParams(params);

            // The label is still set to the sign-in text, so the signing click would open
            // LoginActivity if the row were shown again.
            signingId.setText(getString(R.string.sign_in_via_instagram));
            signingId.setVisibility(View.GONE);
        }
    }

    /**
     * Runs before onResume, so on a normal start setUsage runs twice, once here and once in
     * onResume.
     */
    @Override
    public void onStart() {
        super.onStart();
        // A subscriber never sees the pro button; everyone else sees it on each start.
        if(prefMngr.isSubscribed()){
            proButton.setVisibility(View.GONE);
        } else {
            proButton.setVisibility(View.VISIBLE);
        }
        setUsage();

    }

    /**
     * The external link handlers below each pass a fixed address and their event label to openUrl.
     */
    public void openFacebook(View view) {
        openUrl("http://bit.ly/example_group", ANSWERS_JOIN_OUR_BETA_COMMUNITY);
    }

    /**
     * Opens the language picker inside the app rather than an external link.
     */
    public void openLanguage(View view) {
        startActivity(new Intent(getActivity(), LanguageActivity.class));
    }

    /**
     * The market scheme needs an installed app store that handles it; otherwise startActivity
     * throws.
     */
    public void openPlayStore(View view) {
        openUrl("market://details?id=com.example.toolbox_android", ANSWERS_RATE_ON_PLAYSTORE);
    }

    public void privacyPolicy(View view) {
        openUrl("http://photoapp.example/privacy", ANSWERS_PRIVACY_POLICY);
    }

    public void termsOfService(View view) {
        openUrl("http://photoapp.example/terms", ANSWERS_TERMS_OF_SERVICE);
    }

    /**
     * Opens the licence list page in a browser through openUrl.
     */
    public void openSourceLibraries(View view) {
        openUrl("https://github.com/example-dev/ExampleApp/blob/master/Open%20Source%20Licenses.md", ANSWERS_OPEN_SOURCE_LIBRARIES);
    }
}
