/*
 * Opens the space adder screen only while the user has free uses left or is subscribed, and spends
 * one free use on each open by an unsubscribed user. The screen holds an editor whose text is
 * copied to the clipboard with an invisible separator before each line break. On first use only,
 * an onboarding dialog is shown, tracked by a flag in its own preferences. The dialog field is
 * shared with onDestroy, which dismisses it if it is still visible.
 */
package com.eldavia.Activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.eldavia.InstaApplication;
import com.eldavia.CustomEvent;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.SharedPreferencesManager;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;

public class SpaceAdderActivity extends AppCompatActivity {

    public EditText editText;
    public Button copyText;
    public Dialog dialog;

    /**
     * The firstUse flag defaults to true and is cleared before the dialog is built, so the overlay
     * appears at most once. commit writes synchronously, so the flag stays cleared even if the
     * dialog never shows.
     */
    private void showDialog() {
        SharedPreferences OnBoardingPreferences = getSharedPreferences("SpaceAdderPref", MODE_PRIVATE);
        if (OnBoardingPreferences.getBoolean("firstUse", true)) {
            SharedPreferences.Editor editor = OnBoardingPreferences.edit();
            editor.putBoolean("firstUse", false);
            editor.commit();
            // Needed because onCreate keeps running after it redirects to the purchase screen and
            // calls finish, and it still reaches showDialog. That path would otherwise try to show
            // a dialog on a finishing activity.
            if (!isFinishing()) {
                dialog = new Dialog(this, R.style.DialogTheme);
                View view = LayoutInflater.from(this).inflate(R.layout.space_adder_overlay, null);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                Button dismissBtn = view.findViewById(R.id.got_it);
                dismissBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_adder);

        SubscriptionSharedPreferencesManager subscriptionSharedPreferencesManager = new SubscriptionSharedPreferencesManager(getApplicationContext());
        SharedPreferences myPreferences = getSharedPreferences(getString(R.string.FeaturesCountPrefs), MODE_PRIVATE);
        SharedPreferences.Editor editPreferences = myPreferences.edit();
        int UserModuleCount = myPreferences.getInt(getString(R.string.UserModuleCount), 0);

        // Example: with a count of 0 and no subscription, the user goes to PremiumPurchaseActivity
        // with this class's simple name as the className extra. A negative count, which getConfig
        // can store, is treated the same way. A count of 3 lets the user in and stores 2.
        // Subscribers pass whatever the count is.
        if (UserModuleCount <= 0 && !subscriptionSharedPreferencesManager.isSubscribed()) {
            Intent intent = new Intent(SpaceAdderActivity.this, PremiumPurchaseActivity.class);
            intent.putExtra("className", SpaceAdderActivity.class.getSimpleName());
            startActivity(intent);
            finish();
        } else {
            // Subscribers never consume a use, so their stored count stays as it was.
            if (!subscriptionSharedPreferencesManager.isSubscribed()) {
                // user module count is still more than zero so we decrement 1 to consume feature
                editPreferences.putInt(getString(R.string.UserModuleCount), UserModuleCount - 1);
                editPreferences.apply();
            }
        }

        // Toolbar setup runs on both branches, including after finish on the purchase redirect.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.module_space_adder));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        editText = findViewById(R.id.editText);
        copyText = findViewById(R.id.copy_text);
        final CharSequence copyLabel = copyText.getText();

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getApplicationContext());
        // Both branches set the same text and hint colors and differ only in the night mode.
        // setDefaultNightMode applies to the whole app, not just this screen.
        if (sharedPreferencesManager.getDARKMODE()) {
            editText.setTextColor(getResources().getColor(R.color.space_adder_into_color));
            editText.setHintTextColor(getResources().getColor(R.color.space_adder_into_color));
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            editText.setTextColor(getResources().getColor(R.color.space_adder_into_color));
            editText.setHintTextColor(getResources().getColor(R.color.space_adder_into_color));
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        showDialog();

        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstaApplication.trackCustomEvent(new CustomEvent("space_adder").putCustomAttribute("clicked", "copy_text"));
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // an invisible separator before each line break keeps the blank lines when pasted
                String textWithSeparators = editText.getText().toString().replace("\n", "\u2063\n");
                // The label is only a description of the clip. Only the text with the separators
                // is pasted.
                ClipData clip = ClipData.newPlainText("name", textWithSeparators);
                clipboard.setPrimaryClip(clip);
                copyText.setText(R.string.copied_text);
                copyText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        copyText.setText(copyLabel);
                    }
                }, 2000);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Dismisses the onboarding dialog before the window goes away, because it is tied to this
        // activity's window. The null check covers runs where showDialog never built one.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the action bar's up button, enabled in onCreate, the same way as the toolbar
        // navigation click.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
