/*
 * Shows video files as a grid of thumbnails and opens the tapped video in an outside viewer. A
 * private Picasso instance carries a VideoRequestHandler. Each bind loads a URI built from that
 * handler's scheme and the file path, so the handler serves the thumbnail. Each tap wraps the file
 * in a FileProvider content URI and sends a chooser intent.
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
import com.eldavia.Util.VideoRequestHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class VideoGridRecycerAdapter extends RecyclerView.Adapter<VideoGridRecycerAdapter.ViewHolderImages> {

    public Context context;
    public Picasso picasso;
    public VideoRequestHandler requestHandler;

    public ArrayList<FileModel> fileList;

    /**
     * Leaves fileList and picasso unset, so getItemCount reports 0 and no row is ever bound.
     */
    public VideoGridRecycerAdapter(Context context) {
        this.context = context;
    }

    public VideoGridRecycerAdapter(Context context, ArrayList<FileModel> fileList) {
        this.context = context;
        this.fileList = fileList;

        requestHandler = new VideoRequestHandler();
        // Registering the handler routes URIs with its scheme to it. The builder is given the
        // application context.
        picasso = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(requestHandler)
                .build();
    }

    @Override
    public int getItemCount() {
        if (fileList != null) {
            return fileList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolderImages holder, int position) {
        // The context must be an Activity for this cast to succeed. The display metrics supply the
        // screen width in pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        FileModel fileModel = fileList.get(position);
        String imagePath = fileModel.getImageFilePath();
        if (imagePath != null) {
            RequestCreator creator = picasso.load(VideoRequestHandler.SCHEME_VIDEO + ":" + imagePath);
            // The thumbnail is half the screen width minus 10 pixels, by a fixed 210 high. For
            // example, a 1080-pixel-wide screen gives (1080 - 10) / 2 = 535 by 210, and centerCrop
            // fills that box without distortion.
            creator.resize((width - 10) / 2 , 210).
                    centerCrop().into(holder.thumbnail);
        }
        // A new listener is set on every bind, replacing the one a recycled holder kept from its
        // previous item.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs whether or not imagePath was null above; a null path throws here when
                // tapped.
                // A file:// URI may not leave the app, so the video goes out through the
                // FileProvider, as the image grid's pictures do.
                Uri selectedUri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        new File(imagePath));
                Intent vidintent = new Intent();
                vidintent.setAction(android.content.Intent.ACTION_VIEW);
                // The MIME type is guessed from the extension at the end of the URI string, and is
                // null when the extension is not recognised.
                String mimetype = URLConnection.guessContentTypeFromName(selectedUri.toString());
                vidintent.setDataAndType(selectedUri, mimetype);
                // The flag lets the receiving app read the content URI. The authority, the package
                // name plus ".provider", must match a FileProvider declared for this app.
                vidintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(vidintent, "View Video"));
            }
        });
    }

    @Override
    public ViewHolderImages onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowImage = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_for_image_recycler, parent, false);
        return new VideoGridRecycerAdapter.ViewHolderImages(rowImage);
    }

    public class ViewHolderImages extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ViewHolderImages(View itemView) {

            super(itemView);

            this.thumbnail = itemView.findViewById(R.id.img);
        }
    }

    public interface onItemLongClickListener {
        void onItemLongClick(int position);
    }
}
