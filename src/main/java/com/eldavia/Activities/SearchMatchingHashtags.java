/*
 * Receives text selected in another app through a process-text intent, shows it in a hashtag
 * bottom sheet, and returns the string the sheet hands back as this activity's result. onCreate
 * builds and shows the sheet (or, recreated, takes back the restored one), and the sheet later
 * calls setReturningData, which ends the activity.
 */
package com.eldavia.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;
import com.eldavia.Fragments.FragmentModalBottomSheet;

public class SearchMatchingHashtags extends AppCompatActivity implements FragmentModalBottomSheet.OnClickListener {
    public FragmentModalBottomSheet fragmentModalBottomSheet;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        fragmentModalBottomSheet.dismiss();
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_floating_widget);
        getSupportActionBar().hide();
        // Requires the launching intent to carry the selected text under EXTRA_PROCESS_TEXT.
        String textToSearch = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT).toString();
        // Recreated (as on a rotation), the fragment manager shows the restored sheet again, so it
        // is taken back instead of a second one being shown.
        fragmentModalBottomSheet = (FragmentModalBottomSheet) getSupportFragmentManager().findFragmentByTag("BottomSheet Fragment");
        if (fragmentModalBottomSheet == null) {
            fragmentModalBottomSheet = new FragmentModalBottomSheet(textToSearch, this,FragmentModalBottomSheet.FRAGMENT_TYPE.HASHTAGS, this);

            try {
                fragmentModalBottomSheet.show(getSupportFragmentManager(), "BottomSheet Fragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setReturningData(String data) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, data);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
