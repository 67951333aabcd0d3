package com.eldavia.Activities;

import android.view.View;

import com.dageek.eldavia_android.R;
import com.eldavia.Database.TaphereProfileModel;

import java.util.List;

/**
 * Alternate UI-thread step after the profile load. Unlike onResume, a found profile is sent
 * straight on to the social links screen.
 */
public class TaphereCreateProfileActivity$14$1 implements Runnable {
    public List<TaphereProfileModel> profiles;
    public TaphereCreateProfileActivity$14 enclosing;

    @Override
    public void run() {
        if (profiles.size() > 0) {
            enclosing.this$0.toolbar.setTitle(enclosing.this$0.getString(R.string.edit_personal_dictionary));
            enclosing.this$0.continueButton.setText(enclosing.this$0.getString(R.string.s3));
            enclosing.this$0.taphereProfileModel = profiles.get(0);
            // Writes the name into bio, and the next line overwrites it with the description. The
            // name field is left unchanged.
            enclosing.this$0.bio.setText(enclosing.this$0.taphereProfileModel.getName());
            enclosing.this$0.bio.setText(enclosing.this$0.taphereProfileModel.getDescription());
            enclosing.this$0.bio.setVisibility(View.VISIBLE);
            enclosing.this$0.termsCondCheckBox.setVisibility(View.GONE);
            enclosing.this$0.acceptTermsButtons.setVisibility(View.GONE);
            enclosing.this$0.termsCondCheckBox.setChecked(true);
            enclosing.this$0.findViewById(R.id.accept_terms_button).setVisibility(View.GONE);
            enclosing.this$0.instagramUsername.setText(enclosing.this$0.taphereProfileModel.getInstaUsername());
            enclosing.this$0.taphereLinkFound = true;
            enclosing.this$0.taphereUrlText.setText(enclosing.this$0.taphereProfileModel.getTaphereUrl());
            TaphereCreateProfileActivity.continueToSocialLinks(enclosing.this$0);
        } else {
            enclosing.this$0.taphereProfileModel = new TaphereProfileModel();
            // Here the suggestion is requested before the preference fields are filled, which is
            // the opposite order to onResume.
            TaphereCreateProfileActivity.requestNameSpaceSuggestion(enclosing.this$0);
            TaphereCreateProfileActivity.populateFieldsFromPreferences(enclosing.this$0);
        }
        enclosing.this$0.refreshFormState();
    }
}
