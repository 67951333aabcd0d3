/*
 * Lets the user load an image, pick a point on it with a colour picker, and see that colour's hex
 * value and name on a banner whose text turns black or white to stay readable. Images arrive three
 * ways: a share intent, the launching intent's data, or the gallery picker started by openGallery
 * and returned through onActivityResult. All three go through processImageUri, which swaps the
 * upload page for the picker. Each selection runs the picker's listener, which looks up the name,
 * recolours the banner and calls isColorDark for the text colour. Opening the screen first spends
 * one free use through checkModuleUsageCount unless the user is subscribed; with none left it
 * sends the user to the purchase screen or a follow-us dialog.
 */
package com.eldavia.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dageek.eldavia_android.R;
import com.seltevia.namethatcolorjava.NameThatColor;
import com.skydoves.colorpickerpreference.ColorEnvelope;
import com.skydoves.colorpickerpreference.ColorListener;
import com.eldavia.CustomEvent;
import com.eldavia.InstaApplication;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;
import com.eldavia.Util.Utils;
import com.eldavia.View.ColorPickerView;
import com.eldavia.View.GboXImageView;

import followus.dialog.listeners.FollowUsButtonClickListener;
import followus.dialog.listeners.FollowUsCancelClickListener;

public class ColorNamesActivity extends AppCompatActivity {

    private ColorPickerView colorPickerView;
    /**
     * The value, name and "copied" labels sit on the banner, and isColorDark recolours all three
     * together so they always match.
     */
    private TextView mColorValue, mColorName, copiedText;
    private LinearLayout mColorLayout, colorBanner, uploadPage;
    private GboXImageView mCopyImageView;
    /**
     * The add-file menu item, which is null until onCreateOptionsMenu runs; processImageUri checks
     * for that before touching it.
     */
    private MenuItem menuItem;
    private Button uploadButton;

    /**
     * Set only by showFreeModuleFollowDialog and dismissed by the dialog's back key or when a
     * FOLLOW_US_REQUEST_CODE result reaches onActivityResult.
     */
    public Dialog followUsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_color_names);


        // Runs before any view is looked up; for a non-subscriber with no uses left it may start
        // the purchase screen and call finish, but the rest of onCreate still runs.
        checkModuleUsageCount();

        colorPickerView = findViewById(R.id.colorPickerView);
        mColorLayout = findViewById(R.id.color_layout);
        mColorName = findViewById(R.id.color_name);
        mColorValue = findViewById(R.id.color_value);
        mCopyImageView = findViewById(R.id.copy_iv);

        // The picker and banner stay hidden until an image is loaded; processImageUri makes them
        // visible.
        colorPickerView.setVisibility(View.INVISIBLE);
        colorBanner = findViewById(R.id.color_banner);
        colorBanner.setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        copiedText = findViewById(R.id.copied_text);
        copiedText.setVisibility(View.INVISIBLE);

        toolbar.setTitle(getString(R.string.module_color_picker));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        uploadButton = findViewById(R.id.upload_button);
        uploadPage = findViewById(R.id.upload_page).findViewById(R.id.upload_page);

        colorPickerView.setColorListener(new ColorListener() {
            @Override
            public void onColorSelected(ColorEnvelope colorEnvelope) {
                // Looks up a name for the hex colour, and index 1 of the result is the name shown;
                // a null result means no name was found, so the banner keeps its previous colour
                // and text.
                String[] colorNameColorcode = NameThatColor.getColorName(ColorNamesActivity.this, colorEnvelope.getColorHtml());

                if (colorNameColorcode == null) {
                    return;
                }

                // getColorHtml gives the hex digits without a leading #, which is added here for
                // display.
                getColorValueView(ColorNamesActivity.this).setText("#" + colorEnvelope.getColorHtml());
                GradientDrawable d = new GradientDrawable();
                // Converts 10dp to pixels for the current screen, e.g. 20px on a display with
                // density 2.
                float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics());
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the two top corners are rounded.
                d.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
                d.setColor(colorEnvelope.getColor());
                final int fontColor = colorEnvelope.getColor();
                // Called for its side effect of setting the label text colours; the returned
                // boolean is not used here.
                isColorDark(fontColor);
                getColorBanner(ColorNamesActivity.this).setBackground(d);
                getColorNameView(ColorNamesActivity.this).setText(colorNameColorcode[1]);
            }
        });

        mCopyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("color_picker").putCustomAttribute("clicked", "get_color"));
                // Copies the colour name rather than the hex value; before any colour has been
                // selected the name is empty and nothing is copied.
                String colorString = getColorNameView(ColorNamesActivity.this).getText().toString();

                if (colorString.isEmpty()) {
                    return;
                }
                ClipboardManager clipboard;
                ClipData clip;

                clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboard == null) {
                    return;
                }

                clip = ClipData.newPlainText("color", colorString);
                clipboard.setPrimaryClip(clip);

                getCopiedTextView(ColorNamesActivity.this).setVisibility(View.VISIBLE);
                // Hides the label again after 3000 ms, so it shows for about three seconds after
                // each copy.
                getCopiedTextView(ColorNamesActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCopiedTextView(ColorNamesActivity.this).setVisibility(View.INVISIBLE);
                    }
                }, 3000);
            }
        });


        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstaApplication.trackCustomEvent(new CustomEvent("color_picker").putCustomAttribute("clicked", "upload_image"));
                openGallery();
            }
        });

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A shared image arrives as EXTRA_STREAM and is used only when the MIME type starts with
        // image/; any other launch falls through to the intent's data.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    processImageUri(imageUri);
                }
            }
        } else if (intent.getData() != null) {
            // an image picked on the home screen comes as the intent's data
            processImageUri(intent.getData());
        }
    }


    /**
     * Shows the picker and banner in place of the upload page and reveals the add-file item once
     * the menu exists, then loads the bitmap into the picker and selects its centre. The views are
     * switched before loading, so they stay switched even when loading fails.
     */
    private void processImageUri(Uri imageUri) {
        colorPickerView.setVisibility(View.VISIBLE);
        colorBanner.setVisibility(View.VISIBLE);
        uploadPage.setVisibility(View.GONE);

        if (menuItem != null) {
            menuItem.setVisible(true);
        }

        try {
            Bitmap bitmap = Utils.getBitmap(this, imageUri, true);
            colorPickerView.setPaletteDrawable(new BitmapDrawable(getResources(), bitmap));
            colorPickerView.selectCenter();
        } catch (RuntimeException e) {
            // Only a message containing the localised too_large string counts as an oversized
            // image and shows the alert; any other RuntimeException is rethrown. The null check is
            // needed because getMessage can return null.
            if (e.getMessage() != null && e.getMessage().contains(getString(R.string.too_large))) {
                showAlert();
            } else {
                throw e;
            }
        }
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to an activity that is
     * being torn down; the empty button handler works because an AlertDialog closes itself when a
     * button is pressed.
     */
    private void showAlert() {
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage(getString(R.string.image_too_large))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();

        }
    }

    /**
     * Decides whether this opening is allowed. Subscribers pass and their count is left alone; a
     * non-subscriber with a positive count passes and the count drops by one, e.g. 3 is stored as
     * 2. At 0 or below, the followModuleCountDialog flag chooses between going to
     * PremiumPurchaseActivity (flag true) and offering the follow-us dialog (flag false or unset).
     */
    private void checkModuleUsageCount() {
        SubscriptionSharedPreferencesManager prefManager = new SubscriptionSharedPreferencesManager(this);

        SharedPreferences featuresCountPrefs = getSharedPreferences(getString(R.string.FeaturesCountPrefs), MODE_PRIVATE);
        SharedPreferences.Editor featuresCountEditor = featuresCountPrefs.edit();

        int moduleCount = featuresCountPrefs.getInt(getString(R.string.UserModuleCount), 0);

        if (moduleCount > 0 || prefManager.isSubscribed()) {

            if (!prefManager.isSubscribed()) {
                featuresCountEditor.putInt(getString(R.string.UserModuleCount), --moduleCount);
                featuresCountEditor.apply();
            }

        } else {

            boolean openFollowUsDialog = featuresCountPrefs.getBoolean("followModuleCountDialog", false);


            if (openFollowUsDialog) {

                final Intent intent = new Intent(ColorNamesActivity.this, PremiumPurchaseActivity.class);
                intent.putExtra("className", getClass().getSimpleName());
                startActivity(intent);
                // finish removes this screen from the back stack, so leaving the purchase screen
                // does not return here.
                finish();
            } else {

                showFreeModuleFollowDialog();
            }


        }
    }


    /**
     * Shows the follow-us dialog offered when free uses run out. Its cancel and follow buttons are
     * handled by listeners that receive this activity.
     */
    private void showFreeModuleFollowDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.follow_us_module_dialog, null);

        // Kept in the field so that the key listener and onActivityResult can dismiss it.
        followUsDialog = new Dialog(this, R.style.DialogTheme);
        followUsDialog.setContentView(dialogView);
        followUsDialog.show();

        followUsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    followUsDialog.dismiss();

                    // Pressing back in the dialog leads to the purchase screen and closes this
                    // one, just as the flag-true path in checkModuleUsageCount does.
                    Intent intentHome = new Intent(getApplicationContext(), PremiumPurchaseActivity.class);
                    intentHome.putExtra("className", ColorNamesActivity.class.getSimpleName());
                    startActivity(intentHome);
                    finish();
                }
                // Returning true for every key consumes all key events, so back never triggers the
                // dialog's default cancel and other keys do nothing.
                return true;
            }
        });

        GboXImageView cancel = followUsDialog.findViewById(R.id.cancel_dialog);
        cancel.setOnClickListener(new FollowUsCancelClickListener(this));

        TextView buyPremium = followUsDialog.findViewById(R.id.followUsDialogBtn);
        buyPremium.setOnClickListener(new FollowUsButtonClickListener(this));
    }


    /**
     * Weights the channels by 0.299, 0.587 and 0.114 to get a brightness from 0 to 1, and darkness
     * is its complement. Below 0.5 the labels turn black and it returns false; otherwise they turn
     * white and it returns true. Example: pure red gives 1 - 0.299 = 0.701, so the text is white;
     * grey 128,128,128 gives about 0.498, so the text is black.
     */
    public boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;


        if (darkness < 0.5) {
            // light color: dark text
            mColorValue.setTextColor(getResources().getColor(R.color.black));
            mColorName.setTextColor(getResources().getColor(R.color.black));
            copiedText.setTextColor(getResources().getColor(R.color.black));
            return false;
        } else {
            // dark color: light text
            mColorValue.setTextColor(getResources().getColor(R.color.white));
            mColorName.setTextColor(getResources().getColor(R.color.white));
            copiedText.setTextColor(getResources().getColor(R.color.white));
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 11 is the one openGallery uses; a cancelled pick or a result with no data
        // leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 11 && data != null && data.getData() != null) {
            processImageUri(data.getData());
        } else if (requestCode == FollowUsButtonClickListener.FOLLOW_US_REQUEST_CODE) {
            followUsDialog.dismiss();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_color_picker, menu);
        // The add-file item stays hidden until processImageUri loads an image, and the undo item
        // is always hidden on this screen.
        menuItem = menu.findItem(R.id.file_add);
        MenuItem undo = menu.findItem(R.id.undo_effect);
        undo.setVisible(false);
        menuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.file_add) {
            openGallery();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openGallery() {
        InstaApplication.trackCustomEvent(new CustomEvent("color_picker").putCustomAttribute("clicked", "upload_image"));
        // Picks from external image storage, limited to image MIME types; the result comes back to
        // onActivityResult under request code 11.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 11);
    }

    /**
     * These static accessors return the given activity's views and are used by the anonymous
     * listeners set up in onCreate.
     */
    public static TextView getColorValueView(ColorNamesActivity activity) {
        return activity.mColorValue;
    }


    public static LinearLayout getColorBanner(ColorNamesActivity activity) {
        return activity.colorBanner;
    }

    public static TextView getColorNameView(ColorNamesActivity activity) {
        return activity.mColorName;
    }


    public static TextView getCopiedTextView(ColorNamesActivity activity) {
        return activity.copiedText;
    }


}
