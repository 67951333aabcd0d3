package followus.dialog.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dageek.eldavia_android.R;

/**
 * The follow-us dialog's button: opens the app's Instagram page for result 587 (the caller then
 * closes the dialog) and marks the dialog as shown, so that the next time no uses are left the
 * premium screen opens instead.
 */
public class FollowUsButtonClickListener implements View.OnClickListener {

    public static final int FOLLOW_US_REQUEST_CODE = 587;
    public static final String INSTAGRAM_PAGE = "https://www.instagram.com/";

    private final Activity activity;

    public FollowUsButtonClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getSharedPreferences(activity.getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE)
                .edit().putBoolean("followModuleCountDialog", true).apply();
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(INSTAGRAM_PAGE)),
                FOLLOW_US_REQUEST_CODE);
    }
}
