package com.eldavia.Util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.dageek.eldavia_android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runtime permission flow. State lives in static fields shared with Builder, so only one request
 * can be in flight at a time; a second start() overwrites the first.
 */
public class PermissionHelper {

    /**
     * Callers must forward onRequestPermissionsResult for this code, or results are ignored.
     */
    public static final int REQUEST_CODE = 1337;

    public static PermissionListener last_listener;
    @StringRes public static int last_messsage_fail;

    public PermissionHelper(Builder builder) {
        last_listener = builder.listener;
        last_messsage_fail = builder.messsage_fail;

        // Check Android version can use runtime permissions or not
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check un-granted permission
            Builder.topermission = checkDeniedPermission(Builder.permission, Builder.activity);

            // If there are denied permissions can be requested then request it
            if (Builder.topermission.length > 0) {
                // Repeats the outer SDK check, which already holds here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    Builder.activity.requestPermissions(Builder.topermission, REQUEST_CODE);
            }
            // All permissions are granted
            else {
                if (last_listener != null) last_listener.onPermissionGranted();
            }
        }
        // Android version not support runtime permissions
        else {
            // Below API 23, permissions are granted at install time, so success is reported at
            // once.
            if (last_listener != null) last_listener.onPermissionGranted();
        }
    }

    /**
     * Get permission denied
     *
     * @param permission permissions to check
     * @param activity   activity used for the check
     * @return permission list
     */
    public static String[] checkDeniedPermission (String[] permission, Activity activity) {
        // Below API 23 nothing is checked, so the result is always empty.
        List<String> deniedPermissions = new ArrayList<>();
        for (String each_permission : permission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (activity.checkSelfPermission(each_permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(each_permission);
                }
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * Maps each permission to the display names of the groups in AppConst that contain it. A name
     * is added once per match, so duplicates are possible. Group order follows insertion into the
     * LinkedHashMap.
     */
    public static String checkFailedMessage(String[] permission) {
        LinkedHashMap<String, List<String>> listMap = new LinkedHashMap<String, List<String>>();
        listMap.put("Calendar", Arrays.asList(AppConst.CALENDAR));
        listMap.put("Camera", Arrays.asList(AppConst.CAMERA));
        listMap.put("Contacts", Arrays.asList(AppConst.CONTACTS));
        listMap.put("Location", Arrays.asList(AppConst.LOCATION));
        listMap.put("Microphone", Arrays.asList(AppConst.MICROPHONE));
        listMap.put("Phone", Arrays.asList(AppConst.PHONE));
        listMap.put("Sensors", Arrays.asList(AppConst.SENSORS));
        listMap.put("SMS", Arrays.asList(AppConst.SMS));
        listMap.put("Storage", Arrays.asList(AppConst.STORAGE));

        List<String> failedList = new ArrayList<>();

        for (String string : permission){
            for (int i = 0; i < listMap.size(); i++) {
                // Rebuilt on every pass; the index i lines up with keySet order because both come
                // from the same LinkedHashMap.
                List<String>[] listArray = listMap.values().toArray(new List[listMap.values().size()]);

                for (int z = 0; z < listArray[i].size(); z++) {
                    if(string.equals(listArray[i].get(z)))
                    {
                        failedList.add((String)listMap.keySet().toArray()[i]);
                    }
                }
            }
        }

        // With no matching group this stays null, and the concatenation below yields the text
        // "null" followed by the suffix.
        String errorMessage = null;

        if(failedList.size() > 0)
        {
            errorMessage = TextUtils.join(",", failedList);
        }

        // The singular string is chosen only when exactly one group name was collected.
        errorMessage += " " + (failedList.size() == 1 ? Builder.activity.getString(R.string.isFailed) : Builder.activity.getString(R.string.areFailed));

        return errorMessage;
    }

    /**
     * Call this method on Activity onRequestPermissionsResult
     *
     */
    public static void onRequestPermissionsResult(@NonNull final Activity activity, int requestCode, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            List failedList = new ArrayList();
            // The granted listener is called once, and only when every requested entry was
            // granted; an empty result (an interrupted request) reports nothing.
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    failedList.add(i);
                }
            }

            // At least one permission is denied
            if(failedList.size() > 0)
            {
                showFailLastMessage(activity);
            }
            else if (grantResults.length > 0 && last_listener != null) last_listener.onPermissionGranted();
        }
    }

    public static void showFailLastMessage(@NonNull final Activity activity)
    {
        // Recomputed against the Builder's activity so the dialog lists only permissions that are
        // still denied.
        Builder.topermission = checkDeniedPermission(Builder.permission, Builder.activity);

        String message = checkFailedMessage(Builder.topermission);
        AlertDialog.Builder alert_again = new AlertDialog.Builder(activity);
        alert_again.setTitle(R.string.permission_required);
        alert_again.setMessage(message);
        alert_again.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ask permission again
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    activity.requestPermissions(Builder.topermission, REQUEST_CODE);
            }
        });
        alert_again.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reject permission
                if (last_listener != null) last_listener.onPermissionDenied();
            }
        });
        alert_again.show();
    }

    /**
     * activity and permission are static, so goWithPermission replaces them for every builder;
     * only listener and messsage_fail are per instance.
     */
    public static class Builder {

        public PermissionListener listener;
        public static Activity activity;
        public static String[] permission;
        public static String[] topermission;
        public @StringRes int messsage_fail;

        /**
         * Add permissions you want to request and listener to be notified
         *
         * @param activity    Current activity
         * @param permission  Permissions will be requested
         * @param listener What will be notify after request permissions
         * @return Builder instance
         */
        public static Builder goWithPermission(@NonNull Activity activity, @NonNull String[] permission, @Nullable PermissionListener listener) {
            // messsage_fail is never set here, so it stays 0 unless the caller assigns the field
            // directly.
            Builder builder = new Builder();
            Builder.activity = activity;
            Builder.permission = permission;
            builder.listener = listener;
            return builder;
        }

        /**
         * Call this when all things is ready
         * This method will perform request
         *
         * @return PermissionHelper instance
         */
        public PermissionHelper start() {
            return new PermissionHelper(this);
        }
    }

    public interface PermissionListener {
        void onPermissionGranted();
        void onPermissionDenied();
    }
}
