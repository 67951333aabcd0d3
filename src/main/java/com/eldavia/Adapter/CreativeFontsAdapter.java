/*
 * Fills a list with one row per FontModel, showing the model's font text next to a button. The
 * button copies the text the row shows to the clipboard, logs a "creative_fonts" event and shows a
 * toast. Rows are recycled. getView inflates and wires a row only when it is given no old view,
 * and keeps the row's views in a ViewHolder stored as the view's tag. Every call, new or recycled,
 * resets only the text.
 */
package com.eldavia.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavia.InstaApplication;
import com.eldavia.CustomEvent;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.FontModel;

import java.util.ArrayList;

public class CreativeFontsAdapter extends ArrayAdapter<FontModel> {

    public Context mContext;

    public CreativeFontsAdapter(ArrayList<FontModel> models, Context context) {
        super(context, R.layout.custom_fonts_item, models);
        mContext = context;
    }

    public static class ViewHolder {
        public TextView fontText;
        public Button fontButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder; // view lookup cache stored in tag
        FontModel fontModel = getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.custom_fonts_item, parent, false);
            viewHolder.fontText = convertView.findViewById(R.id.fontText);
            viewHolder.fontButton = convertView.findViewById(R.id.fontButton);

            // The listener is attached once per inflated row and reads the row's text at click
            // time instead of capturing fontModel. A recycled row therefore copies the text it
            // currently shows, not the text it was first built for.
            final ViewHolder clickHolder = viewHolder;
            viewHolder.fontButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InstaApplication.trackCustomEvent(new CustomEvent("creative_fonts").putCustomAttribute("clicked", "copied"));
                    String text = clickHolder.fontText.getText().toString();
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // If getSystemService returns null, nothing is copied, but the event is still
                    // logged and the toast still says the text was copied.
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText(mContext.getString(R.string.module_creative_fonts), text);
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(mContext, "Text copied.", Toast.LENGTH_SHORT).show();
                }
            });
            // Keeping the holder in the tag lets the else branch below reuse the found views
            // without calling findViewById again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        viewHolder.fontText.setText(fontModel.getFont());

        return convertView;
    }
}
