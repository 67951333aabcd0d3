/*
 * Shows one picture full screen in a zoomable view. The URL and name come from the launching
 * intent's "url" and "username" extras. Picasso loads the URL into a Target that keeps the bitmap
 * in image and displays it. The Target is kept as the view's tag, because Picasso holds it only
 * weakly and could otherwise drop it before the load ends.
 */
package com.eldavia.Activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;
import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class GalleryViewActivity extends AppCompatActivity {

    public ZoomageView zoomageView;
    public Bitmap image;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view);
        zoomageView = findViewById(R.id.myZoomageView);
        Button btn_Save = findViewById(R.id.btn_save);


        String url = getIntent().getStringExtra("url");
        String username = getIntent().getStringExtra("username");

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                image = bitmap;
                zoomageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        zoomageView.setTag(target);
        Picasso.with(this).load(url).into(target);
    }
}
