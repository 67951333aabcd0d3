/*
 * Shows image files from a list of FileModel entries as a grid of thumbnails, and opens the full
 * picture in an outside viewer when one is tapped. onCreateViewHolder inflates a row that holds
 * one ImageView. onBindViewHolder scales the file to a third of the screen width with Picasso and
 * attaches a tap handler that shares the file through a FileProvider content URI.
 */
package com.eldavia.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.FileModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class ImageGridRecycerAdapter extends RecyclerView.Adapter<ImageGridRecycerAdapter.ViewHolderImages>{

    public Context context;
    public ArrayList<FileModel> fileModels;
    public ClickListener clickListener;

    /**
     * Leaves fileModels null, so getItemCount reports 0 until a list is assigned to the public
     * field.
     */
    public ImageGridRecycerAdapter(Context context) {
        this.context = context;
    }

    public ImageGridRecycerAdapter(Context context, ArrayList<FileModel> fileModels) {
        this.context = context;
        this.fileModels = fileModels;
    }

    public int getItemCount() {
        return fileModels != null ? fileModels.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolderImages holder, final int position) {
        // The context must be an Activity for this cast to work, and the screen width it reports
        // sizes each thumbnail.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels; //get screen height
        int width = displayMetrics.widthPixels;

        //get the item at this position
        FileModel fileModel = fileModels.get(position);
        final String filePath = fileModel.getImageFilePath();
        final String fileNameSmall = fileModel.getImageFileName();
        final boolean imageChecked = fileModel.getImageChecked();

        if (filePath != null) {
            // Three cells fit across each row: on a 1080-pixel-wide screen a cell is (1080 - 10) /
            // 3 = 356 pixels wide, cropped from the center to 180 pixels tall.
            Picasso.with(context).load(new File(filePath)).
                    resize((width - 10) / 3, 180).
                    centerCrop().into(holder.image);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                //open image

                File file = new File(filePath);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared for the app, because another app cannot read a raw file path.
                Uri uri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        file);
                    // The MIME type is guessed from the URI's file extension, and the read grant
                    // lets the chosen viewer open the content URI.
                    intent.setDataAndType(uri, URLConnection.guessContentTypeFromName(uri.toString()));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(intent, "View Picture"));
            }
        });

    }

    @Override
    public ImageGridRecycerAdapter.ViewHolderImages onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolderImages(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_row_for_image_recycler, parent, false));

    }

    public class ViewHolderImages extends RecyclerView.ViewHolder {
        public ImageView image;


        public ViewHolderImages(View view) {
            super(view);
            image =  view.findViewById(R.id.img);
        }
    }

    public interface onItemLongClickListener {
        void onItemLongClick(int pos);
    }

    public interface ClickListener {
        void itemClicked(View view, int position);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
