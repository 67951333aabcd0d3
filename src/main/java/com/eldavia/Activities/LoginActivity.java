/*
 * Runs the sign-in screen, which swaps its intro views for a WebView that opens an external
 * authorize page, catches the redirect to the login service, and sends any returned code to the
 * backend through gboxApi. On success it saves the returned profile fields to preferences and then
 * either starts the activity named in the NEXT_CLASS extra or returns a result to its caller. A
 * config request made during onCreate decides whether the skip button stays visible. gboxApi has
 * to be built before getConfig runs and before the login button can be used, because both rely on
 * it.
 */
package com.eldavia.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.eldavia.InstaApplication;
import com.eldavia.CustomEvent;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.ConfigModel;
import com.eldavia.Util.GboxApi;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.InstaconnectModel;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.hashtags.HashtagsActivity;

import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    public final static int LOGIN_REQUEST_CODE = 1001;
    public Button loginButton;
    public WebView wv1;
    public FrameLayout loginHeader;
    public ScrollView loginMain;
    public TextView skipButton;
    public GboxApi gboxApi;
    /**
     * Fully qualified class name taken from the NEXT_CLASS extra; while it is empty,
     * redirectToNextActivity returns a result to the caller instead of starting another activity.
     */
    public String nextActivityClassName = "";
    /**
     * Set from the MODULE_BY extra and compared with HashtagsActivity's canonical name to change
     * the skip button and info text.
     */
    public String moduleBy = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (getCallingActivity() != null) {
        }
        loginButton = findViewById(R.id.login);
        loginButton.setVisibility(View.VISIBLE);


        wv1 = findViewById(R.id.webView);
        loginHeader = findViewById(R.id.login_header);
        loginHeader.setVisibility(View.VISIBLE);
        loginMain = findViewById(R.id.login_main);
        loginMain.setVisibility(View.VISIBLE);

        skipButton = findViewById(R.id.skip_button);
        // This is only the starting state; the getConfig response can later make the button
        // invisible.
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true means a caller that gave no NEXT_CLASS gets RESULT_CANCELED; if
                // NEXT_CLASS is set, that activity still starts.
                redirectToNextActivity(true);
            }
        });

        // Built here, ahead of getConfig below and any login click, since both call through this
        // field.
        gboxApi = GboxApiKt.buildGboxApi(getApplicationContext(), this);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Both extras default to an empty string, so the isEmpty and equals checks later never
            // see null.
            nextActivityClassName = extras.getString("NEXT_CLASS", "");
            moduleBy = extras.getString("MODULE_BY", "");
            TextView unlockTextView = findViewById(R.id.unlockText);

            // The caller must pass the canonical name string exactly; any other value keeps the
            // default skip text.
            if (moduleBy.equals(HashtagsActivity.class.getCanonicalName())) {
                skipButton.setText(R.string.back);
                unlockTextView.setText(R.string.best_hashtags_login_info);
            }
        }


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("login").putCustomAttribute("clicked", "login_via_instagram"));
                // Hides the intro views and shows the WebView, which still holds the local
                // placeholder page loaded at the end of onCreate.
                loginHeader.setVisibility(View.GONE);
                loginMain.setVisibility(View.GONE);
                wv1.setVisibility(View.VISIBLE);


                wv1.getSettings().setLoadsImagesAutomatically(true);
                wv1.getSettings().setJavaScriptEnabled(true);



                wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                // Clears every WebView cookie so no earlier session carries over and the user
                // signs in fresh; the result is ignored and clearing runs asynchronously.
                CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {

                    }
                });

                // The base comes from the eldavia.server system property or the default, and the
                // path is appended directly, so any override has to end with a slash.
                final String loginUrl = System.getProperty("eldavia.server", "https://www.instagram.com/") + "oauth/authorize/?client_id=YOUR_CLIENT_ID&redirect_uri=https://api.login-service.example/instaconnect&response_type=code";
                Handler ha = new Handler();
                // The remote page loads after 3000 ms, and the placeholder page stays on screen
                // until then; the Handler posts to the looper of the click thread.
                ha.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wv1.loadUrl(loginUrl);
                    }
                }, 3000);
            }
        });
        // Runs asynchronously, so the skip button may change visibility after the screen is
        // already shown.
        getConfig();
        wv1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs containing the redirect path are handled here; all others go to super,
                // which returns false and lets the WebView load them.
                if (url.contains("api.login-service.example/instaconnect")) {

                    Uri uri = Uri.parse(url);
                    Set<String> args = uri.getQueryParameterNames();
                    // The full redirect URL is kept with a prefix and included in failure
                    // messages.
                    String uniqueURL = "URL::" + url;

                    // Returning true after either branch stops the WebView from loading the
                    // redirect itself.
                    if (args.contains("code")) {
                        String code = uri.getQueryParameter("code");

                        getInstaconnect(code, null, uniqueURL);
                        return true;
                    } else if (args.contains("error")) {
                        new Exception("LOGIN_FAILS:WEBVIEW:" + uniqueURL);
                        String error_message = "";
                        if (uri.getQueryParameter("error").equalsIgnoreCase("access_denied")) {
                            //access denied
                            error_message = getString(R.string.denied_login_request);
                        } else {
                            //other errors
                            error_message = getString(R.string.something_went_wrong) + uri.getQueryParameter("error_description");
                        }

                        // A null code sends getInstaconnect into its message branch, which shows
                        // the toast and brings back the intro layout.
                        getInstaconnect(null, error_message, uniqueURL);


                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Placeholder page loaded into the still-hidden WebView, so it is ready when the login
        // button reveals it.
        wv1.loadData("<!DOCTYPE\u00a0html><html><head><style>@font-face {    font-family: MyFont;    src: url(\"file:///android_asset/fonts/manrope_regular.otf\")}body{   font-family: MyFont;   color: white;   background-image: linear-gradient(to bottom right ,#edb664,#de5f6f, #3c3bc8); }</style></head><body><div style=\"display: table; height: 600px; overflow: hidden;margin:auto;\">  <div style=\"display: table-cell; vertical-align: middle;\">    <div style=\"text-align:center;\">     <h4>See you in a bit</h4><h2>You\u2019re heading over to</br>Instagram to connect your</br>account real quick.</h2>    </div>  </div></div></body></html>", "text/html", "UTF-8");
    }

    /**
     * Hides the WebView and shows the header, then either exchanges a non-blank code with the
     * backend or, for a null or blank code, shows the message and restores the main layout.
     */
    private void getInstaconnect(String code, String message, String uniqueURL) {
        wv1.setVisibility(View.GONE);
        loginHeader.setVisibility(View.VISIBLE);
        if (code != null && !code.trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.logging_message), Toast.LENGTH_SHORT).show();
            // Retrofit runs these callbacks on the main thread, so they can update views and show
            // toasts directly.
            gboxApi.getInstaconnect(code).enqueue(new Callback<InstaconnectModel>() {
                @Override
                public void onResponse(Call<InstaconnectModel> call, Response<InstaconnectModel> response) {
                    // Retrofit returns a null body for unsuccessful HTTP responses, so server
                    // errors also reach the else branch below.
                    InstaconnectModel instaconnect = response.body();
                    if (instaconnect != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.welcome_message) + " " + instaconnect.getName() + "!", Toast.LENGTH_SHORT).show();
                        // The profile is saved before redirecting so that the next screen can read
                        // the token and name.
                        ProfileSharedPreferencesManager profileSharedPreferencesManager = new ProfileSharedPreferencesManager(getApplicationContext());
                        profileSharedPreferencesManager.putUserName(instaconnect.getUsername());
                        profileSharedPreferencesManager.putToken(instaconnect.getToken());
                        profileSharedPreferencesManager.putName(instaconnect.getName());
                        profileSharedPreferencesManager.putProfileDp(instaconnect.getDp());
                        // false here means a caller without NEXT_CLASS receives RESULT_OK.
                        redirectToNextActivity(false);

                    } else {
                        loginMain.setVisibility(View.VISIBLE);
                        new Exception("LOGIN_FAILS:INSTACONNECT_API:MESSAGE::Empty Response." + "::" + uniqueURL);
                        Toast.makeText(LoginActivity.this, getString(R.string.unable_to_login), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<InstaconnectModel> call, Throwable t) {
                    // A network or parsing failure brings back the main layout so the user can tap
                    // login again.
                    loginMain.setVisibility(View.VISIBLE);
                    new Exception("LOGIN_FAILS:INSTACONNECT_API:MESSAGE::" + t.getMessage() + "::" + uniqueURL);
                    Toast.makeText(LoginActivity.this, getString(R.string.unable_to_login), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            loginMain.setVisibility(View.VISIBLE);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception ignored) {
        }
    }

    /**
     * Example: skipping with no NEXT_CLASS gives RESULT_CANCELED and finishes, while a successful
     * login gives RESULT_OK; a class name that cannot be found is only logged and the screen stays
     * open.
     */
    private void redirectToNextActivity(boolean skippable) {
        if (!nextActivityClassName.isEmpty()) {
            try {
                Intent intent = new Intent(LoginActivity.this, Class.forName(nextActivityClassName));
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                Log.e("LOGIN", e.getMessage());
            }
        } else {
            setResult((skippable) ? RESULT_CANCELED : RESULT_OK);
            finish();
        }
    }

    /**
     * Fetches remote config and shows the skip button only when the config marks login as
     * skippable; INVISIBLE keeps the button's space in the layout, and a failed request leaves the
     * button as it was.
     */
    private void getConfig() {
        gboxApi.getConfig().enqueue(new Callback<ConfigModel>() {
            @Override
            public void onResponse(Call<ConfigModel> call, Response<ConfigModel> response) {
                ConfigModel configModel = response.body();
                if (configModel == null) {
                    new Exception("GET CONFIG FAILS:URL:: getConfig()");
                }
                // This also hides the Back-labelled button in the hashtags flow when login is not
                // skippable.
                skipButton.setVisibility(
                        (configModel != null && configModel.getSkippableLogin())
                                ? View.VISIBLE : View.INVISIBLE
                );
            }

            @Override
            public void onFailure(Call<ConfigModel> call, Throwable t) {

            }
        });
    }
}
