/*
 * Converts typed text into a styled copy as the user types, using the effect selected in a
 * horizontal list: reversed, upside-down, upside-down with each line reversed, or bubble letters.
 * The adapter is given four string resource IDs, and each ID serves both as an effect key in
 * changeText and as the action bar title. Typing calls changeText with the current effect, and
 * choosing a new effect calls back onEffectChange, which converts the existing input again.
 * Tapping the output copies it to the clipboard.
 */
package com.eldavia.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.CreativeCaptionAdapter;
import com.eldavia.Util.UpsideDownAndBubbleCharacter;

public class CreativeCaptionActivity extends AppCompatActivity implements CreativeCaptionAdapter.OnEffectListener {

    private CreativeCaptionAdapter adapter;
    private EditText editText;
    private TextView textView;
    /**
     * Supplies the upside-down and bubble conversions that changeText uses.
     */
    public UpsideDownAndBubbleCharacter characterConverter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creative_caption);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        characterConverter = UpsideDownAndBubbleCharacter.init();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        editText = findViewById(R.id.editText);
        textView = findViewById(R.id.textView);

        // The last argument registers this activity as the OnEffectListener, so a change of
        // selection calls onEffectChange.
        adapter = new CreativeCaptionAdapter(this, new int[]{R.string.caption_reverse, R.string.caption_upside_down, R.string.caption_upside_down_reverse, R.string.caption_bubble}, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);


        // getSelected returns a string resource ID, so setTitle shows the selected effect's name.
        getSupportActionBar().setTitle(adapter.getSelected());


        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = textView.getText().toString();


                // An empty output means nothing has been converted yet, so the user gets a hint
                // and the clipboard is left alone.
                if (text.isEmpty()) {
                    Toast.makeText(
                            CreativeCaptionActivity.this,
                            "Please enter text above to convert first.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }


                //copy text
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getString(R.string.module_creative_fonts), text);
                    clipboard.setPrimaryClip(clip);
                }


                Toast.makeText(
                        CreativeCaptionActivity.this,
                        "Text copied.",
                        Toast.LENGTH_SHORT).show();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Converts on every edit, so the output always follows the input under the current
                // effect.
                changeText(adapter.getSelected(), charSequence.toString(), textView);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Converts inputText with the effect whose resource ID is selected and writes the result to
     * textView. An ID outside the four cases leaves convertedText null, so the view keeps its old
     * text.
     */
    private void changeText(int selected, String inputText, TextView textView) {
        String convertedText = null;
        switch (selected) {
            case R. string.caption_reverse: //Reverse
                // StringBuilder.reverse keeps surrogate pairs together, so characters outside the
                // basic plane stay valid; for example "abc" becomes "cba".
                convertedText = new StringBuilder(inputText).reverse().toString();
                break;
            case R.string.caption_upside_down:  // upside down
                convertedText = characterConverter.getUpSideDownChar(inputText);
                break;
            case R.string.caption_upside_down_reverse: // reverse upside down
                inputText = characterConverter.getUpSideDownChar(inputText);
                // Splits on the platform line separator and reverses each line on its own, ending
                // every line with \n, so a converted "ab\ncd" comes out as "ba\ndc\n" with a
                // trailing newline.
                String lines[] = inputText.split(System.getProperty("line.separator"));
                StringBuilder reverseBuilder = new StringBuilder();
                for (String l : lines) {
                    reverseBuilder.append(new StringBuffer(l).reverse());
                    reverseBuilder.append('\n');
                }
                convertedText = reverseBuilder.toString();
                break;
            case R.string.caption_bubble:
                convertedText = characterConverter.getBubbleChar(inputText);
                break;
        }

        if (convertedText != null) {
            textView.setText(convertedText);
        }

    }


    @Override
    public void onEffectChange() {
        getSupportActionBar().setTitle(adapter.getSelected());

        String inputText = editText.getText().toString();

        // With empty input the previous output stays on screen, because changeText is never
        // called.
        if (inputText.isEmpty()) {
            return;
        }

        changeText(adapter.getSelected(), inputText, textView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These static helpers give outside code the activity's output view and adapter, and a way to
     * run changeText.
     */
    public static TextView getTextView(CreativeCaptionActivity activity) {
        return activity.textView;
    }

    public static CreativeCaptionAdapter getAdapter(CreativeCaptionActivity activity) {
        return activity.adapter;
    }

    public static void applyChangeText(CreativeCaptionActivity activity, int selected, String inputText, TextView textView) {
        activity.changeText(selected, inputText, textView);
    }

}
