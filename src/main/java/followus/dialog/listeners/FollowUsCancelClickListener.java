package followus.dialog.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.eldavia.Activities.PremiumPurchaseActivity;

/**
 * The follow-us dialog's close button: as the back key does there, it leaves the module for the
 * premium screen, telling it which module sent the user.
 */
public class FollowUsCancelClickListener implements View.OnClickListener {

    private final Activity activity;

    public FollowUsCancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PremiumPurchaseActivity.class);
        intent.putExtra("className", activity.getClass().getSimpleName());
        activity.startActivity(intent);
        activity.finish();
    }
}
