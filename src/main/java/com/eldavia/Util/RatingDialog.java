/*
 * Decides when to ask the user to rate the app and shows the full-screen prompt that leads to the
 * store page. init is meant to run once per app open. It records the install time and an open
 * count in the private pref_grambox file. Once enough days have passed, it shows the rating dialog
 * on every n-th open until the rated flag is set. Both dialog helpers are built on showDialog,
 * whose banner tap runs a listener that writes the outcome back to the same file.
 */
package com.eldavia.Util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dageek.eldavia_android.R;

public class RatingDialog {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 is computed in int arithmetic, where it fits, and is then
     * widened to long.
     */
    public static long NUMBER_OF_MILLI_SECONDS_IN_A_DAY = 24 * 60 * 60 * 1000;
    public static final String PREF_NAME = "pref_grambox";
    public static final String PREF_NUMBER_OF_OPENS = "pref_number_days_open";
    public static final String PREF_INSTALL_DATE = "pref_install_date";
    public static final String PREF_IS_LIKED = "pref_is_liked";
    public static final String PREF_IS_RATED = "pref_is_rated";
    public static final String PREF_HAS_SENT_FEEDBACK = "pref_sent_feedback";

    /**
     * These values are stored under PREF_IS_LIKED; NOT_ASKED is also the default when the key is
     * missing.
     */
    public static final int LIKED = 1;
    public static final int NOT_LIKED = 2;
    public static final int NOT_ASKED = 0;

    public static final String ANSWERS_EVENT_NAME = "Rating Dialog";
    public static final String ANSWERS_DIALOG_TITLE_KEY = "Dialog Title";
    public static final String ANSWERS_DIALOG_BUTTON_KEY = "Button Clicked";

    public static void sendAnswers(final String title, final String button) {
    }

    public static class Builder {
        /**
         * By default the prompt may appear from one day after install, on every second open.
         */
        public int numberOfDaysAfterInstall = 1;
        public int numberOfTimeAppUsed = 2;
        public final Context context;

        public Builder(Context context){
            this.context = context;
        }

        public Builder openAfterDaysOfInstall(int numberOfDaysAfterInstall) {
            this.numberOfDaysAfterInstall = numberOfDaysAfterInstall;
            return this;
        }

        public Builder openAfterNumberOfAppUsed(int numberOfTimeAppUsed) {
            this.numberOfTimeAppUsed = numberOfTimeAppUsed;
            return this;
        }
    }

    public static void init(Builder builder) {

        SharedPreferences sharedPreferences = builder.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        long installDate = sharedPreferences.getLong(PREF_INSTALL_DATE, 0);
        int numberOfOpens = sharedPreferences.getInt(PREF_NUMBER_OF_OPENS, 0);
        sharedPreferences.getInt(PREF_IS_LIKED, NOT_ASKED);
        final boolean rated = sharedPreferences.getBoolean(PREF_IS_RATED, false);
        sharedPreferences.getBoolean(PREF_HAS_SENT_FEEDBACK, false);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        // On the first run, or after clearPref, the install time is set to now and this open
        // counts as 1; no dialog is shown on this call.
        if (installDate == 0 || numberOfOpens== 0)
        {
            editor.putLong(PREF_INSTALL_DATE, System.currentTimeMillis()).apply();
            numberOfOpens += 1;
            editor.putInt(PREF_NUMBER_OF_OPENS, numberOfOpens).apply();
        } else {
            numberOfOpens += 1;
            editor.putInt(PREF_NUMBER_OF_OPENS, numberOfOpens).apply();

            // The int day count is multiplied by the long constant, so the product is a long; with
            // the default of 1 day, an install at time T becomes eligible from T + 86,400,000 ms.
            long dialogDisplayDate = installDate + builder.numberOfDaysAfterInstall * NUMBER_OF_MILLI_SECONDS_IN_A_DAY;

            // With the defaults, open 1 is the first run, open 2 shows the dialog if a day has
            // passed, open 3 is skipped because 3 % 2 = 1, and open 4 shows it again. Opens before
            // the day mark still count, and numberOfTimeAppUsed must be nonzero or the modulo
            // throws ArithmeticException.
            if (System.currentTimeMillis() >= dialogDisplayDate) {

                // Ask only on every n-th open, and only until the user has rated
                if (numberOfOpens >= builder.numberOfTimeAppUsed && numberOfOpens
                        % builder.numberOfTimeAppUsed == 0) {

                    if (!rated ) {

                        // This path goes straight to the rating prompt and skips the like dialog.
                        showTheRatingDialog(builder.context);

                    }
                }

            }

        }

    }

    /**
     * dialogLayout must contain views with the ids rate_us_banner_id and close_button, since click
     * listeners are set on both.
     */
    public static void showDialog(final Context context, final int dialogLayout, final int positiveText, final int negativeText
            , final int title, final int description, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(dialogLayout, null);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // The transparent window background and MATCH_PARENT size let the inflated layout draw the
        // whole screen itself.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        final ImageView bannerImage = view.findViewById(R.id.rate_us_banner_id);
        final ImageView close_button = view.findViewById(R.id.close_button);

        bannerImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The caller's listener runs before dismiss, so a dialog it opens, as the like
                // dialog does with the rating one, appears while this one is still up.
                positiveListener.onClick(view);
                sendAnswers(context.getString(title), context.getString(positiveText));
                dialog.dismiss();
            }
        });


        close_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing only dismisses and writes no preference, so init asks again on a later
                // qualifying open.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static void showTheLikeDialog(final Context context) {
        showDialog(context, R.layout.dialog_like, R.string.yes, R.string.no, R.string.like_gbox, R.string.like_gbox_description, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the like, then opens the rating prompt right away.
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(PREF_IS_LIKED, LIKED).apply();
                showTheRatingDialog(context);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(PREF_IS_LIKED, NOT_LIKED).apply();
            }
        });
    }

    public static void showTheRatingDialog(final Context context) {

        showDialog(context, R.layout.dialog_like, R.string.rate_us, R.string.later, R.string.thank_you, R.string.rating_description, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before the store link is opened, so init stops asking even
                // when openUrl finds no app to handle the link.
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean(PREF_IS_RATED, true)
                        .apply();
                openUrl(context, "market://details?id=" + "com.dageek.eldavia_android");
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREF_IS_RATED, false).apply();
            }
        });

    }

    public static void openUrl(Context context, final String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app (such as a store app) opens this url
        }
    }

    public static void clearPref(Context context){
        // Writes the first-run values instead of removing the keys; because they equal the
        // defaults that init reads, the next init sees install date 0 and starts counting again.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                        .putInt(PREF_NUMBER_OF_OPENS, 0)
                        .putLong(PREF_INSTALL_DATE, 0)
                        .putInt(PREF_IS_LIKED, NOT_ASKED)
                        .putBoolean(PREF_IS_RATED, false)
                        .putBoolean(PREF_HAS_SENT_FEEDBACK, false).apply();
    }
}
