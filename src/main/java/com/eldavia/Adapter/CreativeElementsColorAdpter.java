/*
 * Shows rounded colour swatches from MyColorListData hex strings. A tap decodes the
 * KeyboardService's selected image file and tints every visible pixel with the swatch colour. It
 * then overwrites that file as a PNG and hands the file's content Uri to the service as
 * "image/png". The adapter's context must be the KeyboardService itself, because the click handler
 * casts it.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.MyColorListData;
import com.eldavia.keyboard.KeyboardService;
import com.eldavia.keyboard.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreativeElementsColorAdpter extends RecyclerView.Adapter<CreativeElementsColorAdpter.ViewHolder> {
    public Context context;
    public MyColorListData[] listdata;

    public CreativeElementsColorAdpter(Context context, MyColorListData[] listdata) {
        this.context = context;
        this.listdata = listdata;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_creative_element_color_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Captured as final so the click listener uses this row's colour.
        final MyColorListData colorData = listdata[position];

        GradientDrawable draw = new GradientDrawable();
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException
        // for other text.
        draw.setColor(Color.parseColor(colorData.getColor()));

        // 24 dp is converted to pixels with the display density; at a density of 2.0 this gives 48
        // px.
        float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        draw.setCornerRadius(cornerRadius);

        holder.colorView.setBackground(draw);

        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The cast throws ClassCastException unless the context is the KeyboardService.
                File selectedImageFile = ((KeyboardService) context).getSelectedImageFile();
                int color = Color.parseColor(colorData.getColor());
                // decodeFile returns null when the file cannot be decoded, and in that case the
                // file is left untouched.
                Bitmap bitmapOriginal = BitmapFactory.decodeFile(selectedImageFile.getAbsolutePath());
                if (bitmapOriginal != null) {
                    Bitmap tintedImage = tintImage(bitmapOriginal, color);
                    // The stream overwrites the selected file in place, and try-with-resources
                    // closes it; a write failure is only printed.
                    try (FileOutputStream out = new FileOutputStream(selectedImageFile)) {
                        tintedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                        // PNG is a lossless format, the compression factor (100) is ignored
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                ((KeyboardService)context).imageSelected(Utils.getImageContentUri(context,selectedImageFile),"image/png");

            }
        });
    }


    @Override
    public int getItemCount() {
        // Returns the array length without a null check, so listdata must be non-null.
        return listdata.length;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View colorView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.colorView = itemView.findViewById(R.id.colorView);
        }
    }

    /**
     * Draws the bitmap into a new ARGB_8888 bitmap of the same size through an SRC_ATOP colour
     * filter. Each pixel keeps its own alpha and takes the filter colour, so transparent areas
     * stay transparent and the input bitmap is not changed.
     */
    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        canvasResult.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }
}
