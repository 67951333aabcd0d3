package com.eldavia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.LocaleHelper;

/**
 * Lists the languages the app holds strings for. A choice is stored through LocaleHelper and the
 * app starts again from its launcher screen, so every screen comes back in that language.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        String[] codes = getResources().getStringArray(R.array.start_language_codes);
        ListView languageList = findViewById(R.id.languageList);
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.start_language_names)));
        languageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String current = LocaleHelper.getLanguage(this);
        for (int i = 0; i < codes.length; i++) {
            languageList.setItemChecked(i, codes[i].equals(current));
        }
        languageList.setOnItemClickListener((parent, view, position, id) -> {
            LocaleHelper.setLocale(this, codes[position]);
            Intent restart = getPackageManager().getLaunchIntentForPackage(getPackageName());
            restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(restart);
        });
    }
}
