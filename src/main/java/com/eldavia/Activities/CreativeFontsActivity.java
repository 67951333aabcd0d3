package com.eldavia.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.CreativeFontsAdapter;
import com.eldavia.Util.CreativeFontsModel;
import com.eldavia.Util.FontModel;
import com.eldavia.Util.GboxApiKt;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creative fonts: the typed text in each font that the backend's "creativeFonts" lists, each row
 * with a copy button. A font is the "default" alphabet's characters written in that font, so the
 * text is converted character by character; an empty text shows each font's alphabet.
 */
public class CreativeFontsActivity extends AppCompatActivity {

    private final ArrayList<FontModel> rows = new ArrayList<>();
    private CreativeFontsModel creativeFonts;
    private CreativeFontsAdapter adapter;
    private EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creative_fonts);
        getSupportActionBar().setTitle(R.string.module_creative_fonts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editText = findViewById(R.id.editText);
        ListView listView = findViewById(R.id.listView);
        adapter = new CreativeFontsAdapter(rows, this);
        listView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showFonts();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        GboxApiKt.buildGboxApi(getApplicationContext(), this).getCreativeFonts().enqueue(new Callback<CreativeFontsModel>() {
            @Override
            public void onResponse(Call<CreativeFontsModel> call, Response<CreativeFontsModel> response) {
                creativeFonts = response.body();
                showFonts();
            }

            @Override
            public void onFailure(Call<CreativeFontsModel> call, Throwable t) {
            }
        });
    }

    private void showFonts() {
        if (creativeFonts == null) {
            return;
        }
        String text = editText.getText().toString();
        rows.clear();
        for (FontModel font : creativeFonts.getFonts()) {
            rows.add(text.isEmpty() ? font : new FontModel(font.getName(), convert(text, creativeFonts.getDefault(), font.getFont())));
        }
        adapter.notifyDataSetChanged();
    }

    /** The text with each character of the plain alphabet replaced by the font's one at its place. */
    public static String convert(String text, String plain, String font) {
        List<String> plainChars = characters(plain);
        List<String> fontChars = characters(font);
        StringBuilder builder = new StringBuilder();
        for (String c : characters(text)) {
            int index = plainChars.indexOf(c);
            builder.append(index >= 0 && index < fontChars.size() ? fontChars.get(index) : c);
        }
        return builder.toString();
    }

    /** The characters of a text, a letter outside the basic plane (most fonts' letters) as one. */
    private static List<String> characters(String text) {
        List<String> characters = new ArrayList<>();
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            characters.add(new String(Character.toChars(text.codePointAt(i))));
        }
        return characters;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
