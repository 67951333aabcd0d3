/*
 * Activity that gathers a profile's name, username, bio, picture and link name, checks the link
 * name against a remote service, and stores the profile in the local database before opening the
 * social links screen. onResume loads the first stored profile for editing, or else creates a new
 * model filled from shared preferences plus a suggested link. Each field edit, checkbox change,
 * network reply and image load calls refreshFormState, which gates the Continue button. Continue
 * writes the model on a disk thread and then starts the next screen for a result. When that screen
 * returns RESULT_OK, this one finishes with RESULT_OK.
 */
package com.eldavia.Activities;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eldavia.CustomEvent;

import com.dageek.eldavia_android.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.eldavia.AppExecutors;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.TaphereProfileModel;
import com.eldavia.InstaApplication;
import com.eldavia.Util.GboxApi;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.NameSpaceModel;
import com.eldavia.Util.NameSpaceResponseModel;
import com.eldavia.Util.NameSpaceSuggestionModel;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.TaphereUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaphereCreateProfileActivity extends AppCompatActivity {

    public TextView acceptTermsButtons;
    /**
     * Request code for the social links screen, kept apart from the gallery's code 5 so
     * onActivityResult can tell the two results apart.
     */
    public static final int CREATE_PROFILE_CODE = 100;
    public RoundedImageView roundedImage;
    public LinearLayout textWithInfoIconLayout;
    public EditText name, instagramUsername, bio;
    public ImageButton infoIcon;
    public com.bachors.prefixinput.EditText taphereUrlText;
    public AppDataBase mAppDataBase;
    /**
     * Stays null until the background query started in onResume has finished;
     * fieldsFromSharedPreference, processImageUri and taphereContinue all dereference it, so they
     * rely on that load having run first.
     */
    public TaphereProfileModel taphereProfileModel;
    public AppExecutors mAppExecutors;
    public TextView errorText;
    /**
     * True only while the current link text is accepted: set by a 200 availability reply, by
     * loading a saved profile or by a suggestion. Cleared at the start of each check and on any
     * other reply or failure. It is one of the four conditions refreshFormState needs.
     */
    public Boolean taphereLinkFound = false;
    public Toolbar toolbar;
    /**
     * The one availability request in flight, kept so a newer keystroke can cancel it before
     * sending its own.
     */
    public Call<NameSpaceResponseModel> call;
    public GboxApi gboxApi;
    public PopupWindow mPopupWindow;


    public Button continueButton;

    public View.OnClickListener continueBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InstaApplication.trackCustomEvent(new CustomEvent("tap_here").putCustomAttribute("clicked", "continue"));
            taphereContinue();
        }
    };
    public CheckBox termsCondCheckBox;

    /**
     * Fills in name and username from preferences and hides the bio for a new profile. It then
     * downloads the stored picture, writes it to a local file and shows it.
     */
    private void fieldsFromSharedPreference() {
        ProfileSharedPreferencesManager profileSharedPreferencesManager = new ProfileSharedPreferencesManager(getApplicationContext());
        name.setText(profileSharedPreferencesManager.getNAME());
        instagramUsername.setText(profileSharedPreferencesManager.getUserName());
        bio.setVisibility(View.GONE);

        Picasso.with(this).load(profileSharedPreferencesManager.getProfileDp()).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                // The bitmap is saved as a file and only its path goes into the model, so
                // setProfileImage and the database both work from that path. A failed load leaves
                // the model without a picture and shows nothing.
                String filePath = TaphereUtils.saveProfileImage(TaphereCreateProfileActivity.this,bitmap);
                taphereProfileModel.setDp(filePath);
                setProfileImage();
                refreshFormState();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Puts the form into a "checking" state first: it shows the refresh icon, clears
     * taphereLinkFound and disables Continue. Only then does it send the current link text.
     * Replies update the icon, the message and the flag, and end with refreshFormState.
     */
    private void getNameSpace() {
        infoIcon.setImageResource(R.drawable.ic_refresh);
        continueButton.setEnabled(false);
        taphereLinkFound = false;

        refreshFormState();

        String s = taphereUrlText.getText().toString();
        NameSpaceModel nameSpaceModel = new NameSpaceModel(s);

        // Cancelling the older request makes its onFailure run with isCanceled true, so it returns
        // early and cannot overwrite the state set for the newer text.
        if (call != null)
            call.cancel();

        call = gboxApi.getNameSpace(nameSpaceModel);

        errorText.setVisibility(View.GONE);
        Log.e("success", "success1");
        call.enqueue(new Callback<NameSpaceResponseModel>() {
            @Override
            public void onResponse(Call<NameSpaceResponseModel> call, Response<NameSpaceResponseModel> response) {
                Log.e("success", "success");
                // Only status 200 counts as available; any other status, including other 2xx
                // codes, is reported as taken.
                if (response.code() == 200) {
                    // When the current text matches the taphere_bio string as a regular
                    // expression, no message is shown and the info icon stays clickable. Any other
                    // text gets an availability message.
                    if (taphereUrlText.getText().toString().matches(getApplicationContext().getString(R.string.taphere_bio))) {
                        errorText.setVisibility(View.GONE);
                        infoIcon.setEnabled(true);
                        taphereLinkFound = false;
                    } else {
                        infoIcon.setEnabled(false);
                        taphereLinkFound = true;
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setTextColor(getResources().getColor(R.color.success_msg_color));
                        infoIcon.setImageResource(R.drawable.check_circle);
                        errorText.setText(getApplicationContext().getString(R.string.taphere_link_available));
                    }
                } else {
                    taphereLinkFound = false;
                    if (taphereUrlText.getText().toString().matches(getApplicationContext().getString(R.string.taphere_bio))) {
                        infoIcon.setEnabled(true);
                    } else {
                        infoIcon.setImageResource(R.drawable.check_circle_red);
                        infoIcon.setEnabled(false);
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setTextColor(getResources().getColor(R.color.red));
                        errorText.setText(getApplicationContext().getString(R.string.namespace_is_taken));
                    }
                }
                refreshFormState();
            }

            @Override
            public void onFailure(Call<NameSpaceResponseModel> call, Throwable t) {
                Log.e("success", "failure");
                // A cancelled call belongs to older text, so it leaves the icon and the flag to
                // the request that replaced it.
                if (call.isCanceled()) return;
                taphereLinkFound = false;
                if (taphereUrlText.getText().toString().matches(getApplicationContext().getString(R.string.taphere_bio))) {
                    // A network failure tints the existing icon rather than swapping its drawable
                    // as the reply paths do.
                    infoIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    infoIcon.setEnabled(true);
                } else {
                    infoIcon.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                    infoIcon.setEnabled(false);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setTextColor(getResources().getColor(R.color.red));
                    errorText.setText(getApplicationContext().getString(R.string.taphere_link_not_available));
                }
                refreshFormState();
            }
        });

    }

    /**
     * Asks the service for a free name under "taphere.bio" and puts it in the link field, marking
     * it found without a separate availability check. A failure is ignored and the field keeps its
     * text.
     */
    private void getNameSpaceSuggestion() {
        gboxApi.getNameSpaceSuggestion("taphere.bio").enqueue(new Callback<NameSpaceSuggestionModel>() {
            @Override
            public void onResponse(Call<NameSpaceSuggestionModel> call, Response<NameSpaceSuggestionModel> response) {
                NameSpaceSuggestionModel nameSpaceSuggestionModel = response.body();
                // A response without a body (a non-2xx status) brings no suggestion.
                if (nameSpaceSuggestionModel == null) return;
                taphereUrlText.setText(nameSpaceSuggestionModel.getSuggestion());
                taphereLinkFound = true;

            }

            @Override
            public void onFailure(Call<NameSpaceSuggestionModel> call, Throwable t) {
            }
        });
    }

    /**
     * Builds a new popup on each info-icon click. It is 950 pixels wide, raised on API 21 and up,
     * and shown below textWithInfoIconLayout. It closes from its close button or a touch outside.
     */
    private void initiatePopupWindow() {


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        /** Creating the PopupWindow */
        View popUpView = inflater.inflate(R.layout.custom_layout, null);
        mPopupWindow = new PopupWindow(popUpView, 950, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= 21) {
            mPopupWindow.setElevation(5.0f);
        }
        ImageButton closeButton = popUpView.findViewById(R.id.ib_close);

        closeButton.setClickable(true);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(textWithInfoIconLayout, 0, 0, Gravity.CENTER_HORIZONTAL);
    }

    private void processImageUri(Uri uri) {

        // The picked image is copied into app storage and only the returned path is kept, so the
        // picture does not depend on the gallery URI staying readable.
        String filePath = TaphereUtils.saveProfileImage(this,uri);
        taphereProfileModel.setDp(filePath);
        setProfileImage();
        refreshFormState();
    }

    /**
     * Loads the picture only when the stored path resolves to an existing file; otherwise the view
     * keeps whatever it already shows.
     */
    private void setProfileImage() {
        File profileImage = TaphereUtils.getProfileImage(this,taphereProfileModel.getDp());
        if (profileImage != null && profileImage.exists()) {
            Picasso.with(getApplicationContext()).load(profileImage).into(roundedImage);
        }
    }

    private void taphereContinue() {

        // Copies the text fields on the UI thread, before the background work, because views must
        // be read from the main thread.
        taphereProfileModel.setName(name.getText().toString());
        taphereProfileModel.setInstaUsername(instagramUsername.getText().toString());
        taphereProfileModel.setDescription(bio.getText().toString());
        taphereProfileModel.setTaphereUrl(taphereUrlText.getText().toString());

        mAppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Id 0 means the model was created fresh in onResume and has never been inserted;
                // a positive id means it was loaded from the database.
                final boolean isUpdate = taphereProfileModel.getId() > 0;
                if (taphereProfileModel.getId() == 0) {
                    // Only a new profile gets the blue theme; an update keeps the theme already
                    // stored.
                    taphereProfileModel.setTheme(TaphereUtils.THEME_BLUE);
                    mAppDataBase.taphereProfileDao().insertTaphereProfile(taphereProfileModel);
                    // The insert gives no id back here, so the id is read from the first stored
                    // row. This profile is only new when the table was empty, so that row is the
                    // one just inserted. Keeping the id makes a second Continue update the row
                    // instead of inserting again.
                    taphereProfileModel.setId(mAppDataBase.taphereProfileDao().getAllTaphereProfile2().get(0).getId());
                } else
                    mAppDataBase.taphereProfileDao().update(taphereProfileModel);

                // Starting the next screen has to happen on the main thread, after the write has
                // finished.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(TaphereCreateProfileActivity.this, TaphereSocialLinksActivity.class);
                        // Whether the profile existed before this Continue; after an insert the
                        // model holds the new row's id, so a second Continue updates that row.
                        i.putExtra("isUpdate", isUpdate);
                        startActivityForResult(i, CREATE_PROFILE_CODE);
                    }
                });
            }
        });


    }


    /**
     * Continue is enabled only when name and link are non-empty, the terms box is checked and
     * taphereLinkFound is true. For example, name "Ann", link "ann", box checked but the flag
     * false keeps it disabled. The username does not gate Continue; an empty one only gets a red
     * hint and a marked background.
     */
    public void refreshFormState() {

        final String name1 = name.getText().toString();
        final String insta = instagramUsername.getText().toString();
        final String taphereLinkText = taphereUrlText.getText().toString();
        if (!name1.matches("") && !taphereLinkText.matches("") && termsCondCheckBox.isChecked() && taphereLinkFound) {
            continueButton.setEnabled(true);
        } else {
            continueButton.setEnabled(false);
        }

        if (!insta.matches("")) {
            instagramUsername.setHintTextColor(getResources().getColor(R.color.dp_viewer_textbox_text));
            instagramUsername.setBackground(getResources().getDrawable(R.drawable.edit_text_bg_selector));
        } else {
            instagramUsername.setHintTextColor(getResources().getColor(R.color.red));
            instagramUsername.setBackground(getResources().getDrawable(R.drawable.round_edittext_name_colored));
        }


    }


    /**
     * Binds views and listeners only; the profile itself is loaded later in onResume.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_taphere_create_profile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.create_profile));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mAppExecutors = new AppExecutors();

        acceptTermsButtons = findViewById(R.id.accept_terms_button);
        acceptTermsButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://terms.example/"));
                startActivity(i);
            }
        });



        mAppDataBase = ((InstaApplication) getApplication()).getAppDataBase();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        roundedImage = findViewById(R.id.profile_image);
        roundedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstaApplication.trackCustomEvent(new CustomEvent("tap_here").putCustomAttribute("clicked", "upload_image"));
                openGallery();
            }
        });
        name = findViewById(R.id.name);
        instagramUsername = findViewById(R.id.instagram_username);
        bio = findViewById(R.id.bio);
        infoIcon = findViewById(R.id.infoIcon);
        infoIcon.setVisibility(View.VISIBLE);
        // The info icon opens the explanatory popup.
        infoIcon.setOnClickListener(v -> initiatePopupWindow());
        textWithInfoIconLayout = findViewById(R.id.textWithInfoIconLayout);
        taphereUrlText = findViewById(R.id.taphereUrlText);
        errorText = findViewById(R.id.errorText);
        termsCondCheckBox = findViewById(R.id.termsConditions);


        gboxApi = GboxApiKt.buildGboxApi(getApplicationContext(), TaphereCreateProfileActivity.this);
        continueButton = findViewById(R.id.continueButton);
        continueButton.setOnClickListener(continueBtnClickListener);

        // Shared watcher for name, username and bio; any change in them only re-evaluates the
        // form.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshFormState();
            }
        };
        name.addTextChangedListener(textWatcher);
        instagramUsername.addTextChangedListener(textWatcher);
        bio.addTextChangedListener(textWatcher);
        taphereUrlText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change to the link hides the icon first. Changes made by setText while the
                // field lacks focus, as in onResume or a suggestion, leave it hidden and start no
                // check.
                infoIcon.setVisibility(View.GONE);

                // Only check availability when the user is editing the link field
                if (getCurrentFocus() == taphereUrlText) {
                    Log.e("success", "" + taphereProfileModel.getId());
                    // Each keystroke in the focused link field sends a new check and cancels the
                    // previous one.
                    requestNameSpace(TaphereCreateProfileActivity.this);

                    refreshFormState();
                    infoIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        termsCondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                refreshFormState();
            }
        });

    }

    /**
     * These static helpers only forward to the private instance methods of the given activity.
     */
    public static void populateFieldsFromPreferences(TaphereCreateProfileActivity activity) {
        activity.fieldsFromSharedPreference();
    }

    public static void requestNameSpaceSuggestion(TaphereCreateProfileActivity activity) {
        activity.getNameSpaceSuggestion();
    }

    public static void requestNameSpace(TaphereCreateProfileActivity activity) {
        activity.getNameSpace();
    }

    /**
     * Asks before leaving, and does nothing if the activity is already finishing. Discard finishes
     * without setting a result, so the caller gets RESULT_CANCELED. The negative button only
     * closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (isFinishing())
            return;
        new AlertDialog.Builder(this).setTitle(getString(R.string.discard_post))
                .setMessage(getString(R.string.discard_post_msg))
                .setPositiveButton(getString(R.string.discard).toUpperCase(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton(getString(R.string.cancel).toUpperCase(), null)
                .show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The load runs only while no model exists. Returning from the gallery or the next screen
        // therefore does not reload the profile and overwrite edits in progress.
        if (taphereProfileModel != null)
            return;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                // The database is queried off the main thread; the views are then filled on the UI
                // thread.
                final List<TaphereProfileModel> profiles = mAppDataBase.taphereProfileDao().getAllTaphereProfile2();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stored profile switches the screen to edit mode. The terms controls
                        // are hidden and the box is set checked, and the saved link is accepted
                        // without a new check. The link setText runs while the field lacks focus,
                        // so it starts no request.
                        if (profiles.size() > 0) {
                            toolbar.setTitle(getString(R.string.edit_profile));
                            continueButton.setText(getString(R.string.save_changes));
                            taphereProfileModel = profiles.get(0);
                            name.setText(taphereProfileModel.getName());
                            bio.setText(taphereProfileModel.getDescription());
                            bio.setVisibility(View.VISIBLE);
                            termsCondCheckBox.setVisibility(View.GONE);
                            acceptTermsButtons.setVisibility(View.GONE);
                            termsCondCheckBox.setChecked(true);
                            findViewById(R.id.accept_terms_button).setVisibility(View.GONE);
                            instagramUsername.setText(taphereProfileModel.getInstaUsername());
                            taphereLinkFound = true;
                            taphereUrlText.setText(taphereProfileModel.getTaphereUrl());
                            setProfileImage();
                        } else {
                            // With no stored profile, a new model with id 0 is created and then
                            // filled from preferences and a suggested link.
                            taphereProfileModel = new TaphereProfileModel();
                            populateFieldsFromPreferences(TaphereCreateProfileActivity.this);
                            requestNameSpaceSuggestion(TaphereCreateProfileActivity.this);
                        }
                        refreshFormState();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Code 5 is the gallery pick started by openGallery; a result with no data URI is ignored.
        if (resultCode == RESULT_OK && requestCode == 5) {


            if (data != null && data.getData() != null) {

                processImageUri(data.getData());
                Exception e = new Exception("LOGIN_FAILS:MIMETYPES::Supported Mimetypes::" + getMimeType(data.getData()));

            }
        }

        // When the social links screen reports success, this screen passes RESULT_OK on to its own
        // caller and closes.
        if (resultCode == RESULT_OK && requestCode == CREATE_PROFILE_CODE) {
            setResult(RESULT_OK);
            finish();
        }

    }

    public String getMimeType(Uri uri) {
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getApplicationContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    public void openGallery() {
        // Picks from external image storage with request code 5, which onActivityResult checks to
        // route the result to processImageUri.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setType("image/*");

        startActivityForResult(intent, 5);
    }

}
