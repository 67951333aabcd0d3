/*
 * Lists saved posts as RecyclerView rows with the author name, a shortened caption, the post
 * picture and a rounded author avatar, and opens EditRepostActivity for a tapped post. Each bind
 * picks the picture source in this order: the first entry of the multi-image list as a file in the
 * app data dir's repost folder, then an existing local file, then the remote URL. A remote picture
 * is fetched into a Target that writes it to a PNG under DCIM on a new thread. The Target then
 * stores that path on the model and updates it through the database's instaDao, so later binds
 * read the local copy.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.eldavia.Activities.EditRepostActivity;
import com.eldavia.AppExecutors;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.InstaPostModel;
import com.eldavia.Util.ImageDownloadManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class InstaPostAdapter extends RecyclerView.Adapter<InstaPostAdapter.InstaViewHolder> {

    public Context mContext;
    public ArrayList<InstaPostModel> mInstaPostModels;
    public AppDataBase mAppDataBase;
    public AppExecutors mAppExecutors;
    public Transformation mImageTransformation;

    public enum IMAGE_TYPE {
        POST_IMAGE,
        AUTHOR_IMAGE
    }

    /**
     * The avatar transformation is built once and shared by every row: a 1 dp black border and a
     * 30 dp corner radius, not an oval.
     */
    public InstaPostAdapter(Context context, ArrayList<InstaPostModel> instaPostModels, AppDataBase dataBase, AppExecutors appExecutors) {
        mContext = context;
        mInstaPostModels = instaPostModels;
        mAppDataBase = dataBase;
        mAppExecutors = appExecutors;
        mImageTransformation = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(1)
                .cornerRadiusDp(30)
                .oval(false)
                .build();
    }

    public class InstaViewHolder extends RecyclerView.ViewHolder {

        public ImageView postImage;
        public ImageView authorImage;
        public TextView authorName;
        public TextView postTitle;
        public RelativeLayout mViewBackground;
        public LinearLayout mViewForeground;

        public InstaViewHolder(View itemView) {
            super(itemView);
            postImage = itemView.findViewById(R.id.post_image);
            authorImage = itemView.findViewById(R.id.author_image);
            authorName = itemView.findViewById(R.id.author_name);
            postTitle = itemView.findViewById(R.id.post_title);
            mViewBackground = itemView.findViewById(R.id.view_background);
            mViewForeground = itemView.findViewById(R.id.view_foreground);

        }

        /**
         * Runs on every bind, including for recycled holders, so the text and the post picture are
         * reassigned here each time rather than in the constructor.
         */
        public void bind(final InstaPostModel instaPostModel) {

            authorName.setText(instaPostModel.getAuthorName());

            //limiting the string length while Display
            String postTitleString = instaPostModel.getTitle();
            // Titles longer than 80 characters keep their first 80 and get "..." added, so the
            // shown text is at most 83 characters. A post without a caption has a null title.
            if (postTitleString != null && postTitleString.length() > 80) {
                postTitleString = postTitleString.substring(0, 80) + "...";
            }
            postTitle.setText(postTitleString);

            //checking if image is there or not
            // A recycled row drops the previous post's picture and any load still pending for it.
            Picasso.with(mContext).cancelRequest(postImage);
            postImage.setImageDrawable(null);
            // getMultiImageUrlsList must return a non-null list. Only its first URL is shown, and
            // the file is loaded without checking that it exists.
            if(instaPostModel.getMultiImageUrlsList().size()>0){
                String dirPath = new ContextWrapper(mContext).getApplicationInfo().dataDir+
                        "/repost";
                String path = dirPath+"/"+ ImageDownloadManager.getHashCodeBasedFileName(instaPostModel.getMultiImageUrlsList().get(0));
                File file = new File(path);
                Picasso.with(mContext).load(file).into(postImage);
            }else if(instaPostModel.getImageLocalUrl() != null && new File(instaPostModel.getImageLocalUrl()).exists()){
                Picasso.with(mContext).load(new File(instaPostModel.getImageLocalUrl())).into(postImage);
            }else if(instaPostModel.getImageUrl() != null){
                // The remote image goes to a Target that saves it and records the saved path, not
                // into postImage. The saved copy is then picked up by the local-file branch on a
                // later bind. Picasso holds a Target weakly, so the row's view keeps it.
                Target target = getTarget(instaPostModel, IMAGE_TYPE.POST_IMAGE);
                postImage.setTag(target);
                Picasso.with(mContext).load(instaPostModel.getImageUrl())
                        .into(target);
            }


            //checking and loading author image
            if (instaPostModel.getAuthorImageUrl() != null) {
                // The avatar is requested from its remote URL whenever that URL is set; fit()
                // sizes it to the view and the shared transformation rounds it.
                Picasso.with(mContext).load(instaPostModel.getAuthorImageUrl())
                        .fit()
                        .transform(mImageTransformation)
                        .into(authorImage);
            }


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EditRepostActivity.class);
                    // The whole model travels as the "insta_post" extra, which requires
                    // InstaPostModel to be Parcelable or Serializable.
                    intent.putExtra("insta_post", instaPostModel);
                    mContext.startActivity(intent);
                }
            });
        }

        /**
         * Builds the Picasso callback for one model. imageType picks which local-path field
         * receives the saved file, POST_IMAGE or AUTHOR_IMAGE; only POST_IMAGE is passed in this
         * class.
         */
        private Target getTarget(final InstaPostModel instaPostModel, final IMAGE_TYPE imageType) {
            return new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The file write and the database update run on a fresh thread, so they stay
                    // off the main thread where Picasso delivers the bitmap.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A fixed folder on primary external storage, named by the app_name
                            // string; any missing parent folders are created on first use.
                            String folderName = "/storage/emulated/0/DCIM/"+mContext.getString(R.string.app_name)+"/RepostForInsta/";

                            File file = new File(folderName);
                            if (!file.exists()) {
                                boolean success = file.mkdirs();
                            }
                            // The name is the current time in milliseconds, so saves made at
                            // different moments get distinct names instead of overwriting each
                            // other.
                            String fileName = System.currentTimeMillis() + ".png";
                            File imageFile = new File(file, fileName);
                            FileOutputStream fileOutputStream;
                            try {
                                imageFile.createNewFile();
                                fileOutputStream = new FileOutputStream(imageFile);
                                // PNG is lossless, so the quality argument 100 has no effect; the
                                // stream is flushed and closed before the path is recorded.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();

                                String filePath = imageFile.getAbsolutePath();
                                if (imageType == IMAGE_TYPE.POST_IMAGE) {
                                    instaPostModel.setImageLocalUrl(filePath);
                                } else if (imageType == IMAGE_TYPE.AUTHOR_IMAGE) {
                                    instaPostModel.setAuthorImageLocalUrl(filePath);
                                }
                                // The model object bound to the row is changed in place and then
                                // written back, so both the adapter's list and the database carry
                                // the new local path.
                                mAppDataBase.instaDao().update(instaPostModel);

                            } catch (IOException e) {
                                // A failed write leaves the model and the database unchanged.
                                Log.e("IOException", e.getLocalizedMessage());
                            }
                        }
                    });
                    thread.start();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDraweble) {

                }
            };
        }
    }

    @NonNull
    @Override
    public InstaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_insta_post, parent, false);
        return new InstaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InstaViewHolder holder, int position) {
        holder.bind(mInstaPostModels.get(position));
    }

    @Override
    public int getItemCount() {
        return mInstaPostModels == null ? 0 : mInstaPostModels.size();
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row; passing null
     * leaves an empty list.
     */
    public void swapData(ArrayList<InstaPostModel> instaPostModelArrayList) {
        mInstaPostModels = instaPostModelArrayList;
        notifyDataSetChanged();
    }

    /**
     * Does no bounds check: a position outside the list throws IndexOutOfBoundsException, and a
     * null list throws NullPointerException.
     */
    public InstaPostModel getItem(int position) {
        return mInstaPostModels.get(position);
    }
}
