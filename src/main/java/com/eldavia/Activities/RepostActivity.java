/*
 * Turns an Instagram post link into a saved repost and opens it for editing. The link comes either
 * from a share intent or from the clipboard. onCreate sets up the post list, swipe-to-delete and
 * the database observer, then handles a shared link; onResume reads the clipboard only when the
 * launch intent carries no MIME type. processUrl extracts the post id, asks GboxApi for the post,
 * inserts it on the diskIO executor, downloads any images into the app data dir "/repost" and then
 * starts EditRepostActivity. Swipe and "clear all" remove database rows together with the files
 * kept in that data dir and in the DCIM repost folder.
 */
package com.eldavia.Activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldavia.CustomEvent;

import com.dageek.eldavia_android.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.eldavia.Adapter.InstaPostAdapter;
import com.eldavia.AppExecutors;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.InstaPostModel;
import com.eldavia.InstaApplication;
import com.eldavia.Util.GboxApi;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.ImageDownloadManager;
import com.eldavia.Util.RepostModel;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RepostActivity extends AppCompatActivity {
    public static final String TAG = "RepostActivity";
    /**
     * Filled by the LiveData observer in getAllPosts through the adapter; onSwiped also edits the
     * adapter's list directly so the row vanishes before the database delete finishes.
     */
    public RecyclerView mInstaRecyclerView;
    public InstaPostAdapter mInstaPostAdapter;
    public AppExecutors mAppExecutors;
    public AppDataBase mAppDataBase;
    /**
     * Latest list delivered by the database observer; null until the first delivery, which
     * onOptionsItemSelected checks for.
     */
    public List<InstaPostModel> instaPostModels;
    /**
     * Both menu items are null until onCreateOptionsMenu runs, and are then toggled so that at
     * most one of history or clear is meant to be visible.
     */
    public MenuItem historyItem;
    public MenuItem clearItem;
    public FrameLayout mEmptyLayout;
    public LinearLayout mOpenInstagramText;
    public ImageView repostIcon;
    public TextView copyLink, comeHereText;
    public CoordinatorLayout mSnackBarParent;
    public ProgressBar progressBar;
    /**
     * Holds the current "getting post" snackbar; processUrl replaces it on every accepted link and
     * the network callbacks dismiss whichever one is stored here.
     */
    public Snackbar snackbar;

    public GboxApi gboxApiApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repost);
        // Constructed only for what its constructor does; the instance itself is not kept.
        new SubscriptionSharedPreferencesManager(getApplicationContext());
        mAppDataBase = ((InstaApplication) getApplication()).getAppDataBase();
        mAppExecutors = new AppExecutors();
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.module_repost));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        repostIcon = findViewById(R.id.repost_icon);
        copyLink = findViewById(R.id.copy_link);
        comeHereText = findViewById(R.id.comer_here_text);
        TextView iconCrackers = findViewById(R.id.icon_crackers);
        // On API levels above 28 the on-screen steps describe the share-sheet flow: a share icon,
        // the "share to" text and the step number "4.". Older levels keep the copy-link picture
        // and show an emoji in that slot.
        if (Build.VERSION.SDK_INT > 28) {
            repostIcon.setImageResource(R.drawable.repost_idle_share);
            copyLink.setText(getString(R.string.share_to));
            iconCrackers.setText("4.");
            comeHereText.setText(getString(R.string.tap_on_gbox_repost));
        } else {
            repostIcon.setImageResource(R.drawable.repost_idle);
            iconCrackers.setText("\uD83C\uDF89");
        }

        // Retrofit-style API object whose getInstaPostDetail call processUrl enqueues.
        gboxApiApi = GboxApiKt.buildGboxApi(getApplicationContext(), this);

        mInstaRecyclerView = findViewById(R.id.insta_recycler_view);
        mEmptyLayout = findViewById(R.id.emptyLayout);
        mOpenInstagramText = findViewById(R.id.ope_instagram_text);
        mSnackBarParent = findViewById(R.id.parentLayout);
        progressBar = findViewById(R.id.progressBar);

        LinearLayoutManager mRecyclerLayoutManager =
                new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mInstaRecyclerView.setLayoutManager(mRecyclerLayoutManager);
        // The adapter starts with no data; swapData in getAllPosts supplies the rows once the
        // database emits.
        mInstaPostAdapter = new InstaPostAdapter(this, null, mAppDataBase, mAppExecutors);
        mInstaRecyclerView.setAdapter(mInstaPostAdapter);

        // Swiping left deletes a post; only the foreground view moves
        ItemTouchHelper.SimpleCallback simpleCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                    @Override
                    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        // Every view holder in this list must be an InstaViewHolder, or this cast
                        // throws during the swipe.
                        final LinearLayout mViewForeground =
                                ((InstaPostAdapter.InstaViewHolder) viewHolder).mViewForeground;
                        // Only the foreground layout is translated by dX. The row's own view stays
                        // put, so whatever lies behind the foreground is uncovered as it slides.
                        getDefaultUIUtil().onDraw(c, recyclerView, mViewForeground, dX, dY, actionState, isCurrentlyActive);
                    }

                    @Override
                    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                                @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        final LinearLayout mViewForeground =
                                ((InstaPostAdapter.InstaViewHolder) viewHolder).mViewForeground;
                        getDefaultUIUtil().onDrawOver(c, recyclerView, mViewForeground, dX, dY, actionState, isCurrentlyActive);
                    }

                    @Override
                    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                        // The view holder is null when the selection ends (idle state), so there
                        // is nothing to mark as selected then.
                        if (viewHolder != null) {
                            final LinearLayout mViewForeground =
                                    ((InstaPostAdapter.InstaViewHolder) viewHolder).mViewForeground;
                            getDefaultUIUtil().onSelected(mViewForeground);
                        }
                    }

                    @Override
                    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
                        // Kept as the default conversion; left swipes are reported as
                        // ItemTouchHelper.LEFT, which onSwiped compares against.
                        return super.convertToAbsoluteDirection(flags, layoutDirection);
                    }

                    @Override
                    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull
                            RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                        // Drag flags are 0, so reordering is disabled and no move is ever
                        // accepted.
                        return false;
                    }

                    @Override
                    public void clearView(@NonNull RecyclerView recyclerView, @NonNull
                            RecyclerView.ViewHolder viewHolder) {
                        final LinearLayout mViewForeground =
                                ((InstaPostAdapter.InstaViewHolder) viewHolder).mViewForeground;
                        // Resets the foreground's translation so that a recycled holder is not
                        // drawn still shifted from an earlier swipe.
                        getDefaultUIUtil().clearView(mViewForeground);
                    }

                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                        if (direction == ItemTouchHelper.LEFT) {
                            // The position is read before the removal below, since the adapter
                            // list shifts afterwards.
                            int position = viewHolder.getAdapterPosition();
                            final InstaPostModel swipedPost = mInstaPostAdapter.getItem(position);
                            // Removing from the adapter list at once gives immediate feedback. The
                            // later LiveData update from the database delete delivers a list that
                            // also lacks this row.
                            mInstaPostAdapter.mInstaPostModels.remove(position);
                            mInstaPostAdapter.notifyItemRemoved(position);
                            if (swipedPost.getImageLocalUrl() != null) {
                                File imageFile = new File(swipedPost.getImageLocalUrl());
                                if (imageFile.exists()) {
                                    // The edited copy sits next to the image with an "edit_" prefix
                                    String[] splits = imageFile.getAbsolutePath().split("/");
                                    File editImage = new File(imageFile.getParent().toString() +
                                            "/edit_" + splits[splits.length - 1]);
                                    imageFile.delete();
                                    if (editImage.exists()) {
                                        editImage.delete();
                                    }
                                }
                            }
                            // The downloaded images go with the row, and so do their reposted copies
                            for (String url : swipedPost.getMultiImageUrlsList()) {
                                // The file name is derived from the URL by ImageDownloadManager,
                                // so the same name locates both the downloaded copy in the data
                                // dir and the "repost_"-prefixed copy in DCIM. File.delete simply
                                // returns false for files that don't exist.
                                String name = ImageDownloadManager.getHashCodeBasedFileName(url);
                                new File(getApplicationInfo().dataDir + "/repost/" + name).delete();
                                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/"
                                        + getString(R.string.app_name) + "/RepostForInsta/repost_" + name).delete();
                            }
                            if (swipedPost.getLocalVideoUrl() != null) {
                                File videoFile = new File(swipedPost.getLocalVideoUrl());
                                if (videoFile.exists()) {
                                    videoFile.delete();
                                }
                            }
                            // The row delete runs on the disk executor so the database is not
                            // touched on the UI thread; the files above are removed on the UI
                            // thread first.
                            mAppExecutors.diskIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    mAppDataBase.instaDao().deletePost(swipedPost);
                                }
                            });
                        }
                    }
                };
        (new ItemTouchHelper(simpleCallback)).attachToRecyclerView(mInstaRecyclerView);
        // The list stays hidden behind the empty-state instructions until the history menu item
        // reveals it.
        mInstaRecyclerView.setVisibility(View.INVISIBLE);
        mEmptyLayout.setVisibility(View.VISIBLE);

        mOpenInstagramText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("clicked", "open_instagram"));
                PackageManager mPackageManager = getPackageManager();
                // getLaunchIntentForPackage returns null when the Instagram app is not installed,
                // which selects the store branch below.
                Intent intentInsta = mPackageManager.getLaunchIntentForPackage("com.instagram.android");
                try {
                    if (intentInsta != null) {
                        intentInsta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        // Instagram is not installed: open its store page
                        intentInsta = new Intent(Intent.ACTION_VIEW);
                        intentInsta.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentInsta.setData(Uri.parse("market://details?id=com.instagram.android"));
                    }
                    startActivity(intentInsta);
                } catch (ActivityNotFoundException ignore) {
                    // Reached when no app can handle the market: link, so the web store page is
                    // opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
                }
            }
        });

        // Observe all saved posts from the database
        getAllPosts();
        // A share into this activity carries a MIME type while a plain launch carries none. That
        // type decides whether the link comes from EXTRA_TEXT here or from the clipboard in
        // onResume.
        Intent intent = getIntent();
        if (intent.getType() == null) {
            return;
        }
        processUrl(intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void deleteAllAlertBuilder() {
        // Showing a dialog on a finishing activity would attach it to a window that is going away,
        // so nothing is shown then.
        if (isFinishing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete_all_posts));
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mAppExecutors.diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // After the bulk delete the menu returns to its initial state, with
                        // history shown and clear hidden. The observer delivers the now-empty
                        // list.
                        mAppDataBase.instaDao().deleteAllPosts();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                historyItem.setVisible(true);
                                clearItem.setVisible(false);
                            }
                        });
                    }
                });

                // The DCIM repost folder and the data dir "/repost" are emptied right away on the
                // UI thread, while the database delete is still pending on the disk executor.
                File imagePath = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM) + "/" + getString(R.string.app_name)
                        + "/RepostForInsta/");

                if (imagePath.exists() && imagePath.isDirectory()) {
                    String[] children = imagePath.list();
                    for (String child : children) {
                        new File(imagePath, child).delete();
                    }
                }
                // This is the same directory downloadImage writes to, so every downloaded original
                // goes as well.
                File downloads = new File(getApplicationInfo().dataDir + "/repost");
                if (downloads.isDirectory()) {
                    for (File child : downloads.listFiles()) {
                        child.delete();
                    }
                }
                dialogInterface.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_repost_toolbar, menu);
        // The items are kept so the history, clear and delete flows can switch their visibility
        // later; clear starts hidden until history is opened with posts present.
        historyItem = menu.findItem(R.id.repost_toolbar);
        clearItem = menu.findItem(R.id.clearAll);
        clearItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation listener also calls onBackPressed for this button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Opening history swaps the history item for the clear item only when posts exist, and
        // shows either the list or the empty layout according to the same count.
        if (item.getItemId() == R.id.repost_toolbar) {
            InstaApplication.trackCustomEvent(new CustomEvent("repost").putCustomAttribute("Clicked", "repost_history"));
            if (instaPostModels == null || instaPostModels.isEmpty()) {
                clearItem.setVisible(false);
            } else {
                clearItem.setVisible(true);
                historyItem.setVisible(false);
            }

            if (instaPostModels == null || instaPostModels.size() == 0) {
                mInstaRecyclerView.setVisibility(View.INVISIBLE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            } else {
                mInstaRecyclerView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.INVISIBLE);
            }
        }

        if (item.getItemId() == R.id.clearAll) {
            historyItem.setVisible(false);
            // The confirmation dialog is only offered when the adapter has rows; the history item
            // is hidden either way.
            if (mInstaPostAdapter.getItemCount() != 0) {
                deleteAllAlertBuilder();
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Opened by a share, so the link was already handled in onCreate and the clipboard is left
        // alone.
        if (intent.getType() != null) {
            return;
        }
        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || clipboard.getPrimaryClipDescription() == null) {
            return;
        }
        ClipData clipData;

        // pasteData stays empty unless the primary clip is plain text with text in its first item,
        // and processUrl ignores an empty string.
        String pasteData = "";
        if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            clipData = clipboard.getPrimaryClip();
            if (clipData != null) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    CharSequence textToPaste = item.getText();
                    if (textToPaste != null) {
                        pasteData = textToPaste.toString();
                    }
                }
            }
        }
        // Clearing the clipboard keeps the same link from being fetched again on every later
        // resume; a clip that is no Instagram link stays.
        if (pasteData.startsWith("https") && (pasteData.contains("instagram") || pasteData.contains("instagr.am"))) {
            clipboard.setPrimaryClip(ClipData.newPlainText("url", ""));
        }
        processUrl(pasteData);
    }

    /**
     * Only links starting with "https" pass the first check, since any such string also starts
     * with "http". Links that mention neither "instagram" nor "instagr.am" are dropped as well.
     */
    private void processUrl(String pasteData) {
        if (pasteData == null || "".equals(pasteData) || pasteData.isEmpty() ||
                !pasteData.startsWith("https") || !pasteData.startsWith("http")) {
            return;
        }
        if (!pasteData.contains("instagram") && !pasteData.contains("instagr.am")) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // The progress bar and snackbar appear before the id is parsed; the unsupported-link
        // branch below dismisses the snackbar again.
        snackbar = Snackbar.make(mSnackBarParent, R.string.getting_post, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.green));
        snackbar.show();
        final String[] splits = pasteData.split("/p/");
        if (splits.length > 1) {
            String formatId = splits[1];
            if (formatId.contains("/"))
                formatId = formatId.split("/")[0];
            if (snackbar != null)
                snackbar.dismiss();

            snackbar = Snackbar.make(mSnackBarParent, R.string.getting_post, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(this, R.color.green));
            snackbar.show();
            Log.i("06470647", "Id = " + formatId);
            final String finalFormatId = formatId;
            // Retrofit on Android delivers these callbacks on the main thread, which is why the
            // views and toasts below are touched directly.
            gboxApiApi.getInstaPostDetail(formatId).enqueue(new Callback<RepostModel>() {
                @Override
                public void onResponse(@NotNull Call<RepostModel> call, @NotNull Response<RepostModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        RepostModel body = response.body();
                        // The server reports private media through this exact error text, which
                        // stops the flow before anything is stored.
                        if (Objects.equals(body.getError(), "Media is not public")) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(RepostActivity.this, "We don't support private profile on repost" +
                                    ". Please try it with a public profile link.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Log.e("Repost Response", new Gson().toJson(body));
                        final InstaPostModel postModel = body.toInstaPostModel();
                        // A body that cannot be turned into a post is treated as a server error,
                        // and nothing is inserted.
                        if (postModel == null) {
                            new Exception("GET INSTA POST FAILS:URL:: /get-instapostdata/" +
                                    finalFormatId);

                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(RepostActivity.this, R.string.report_server_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mAppExecutors.diskIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                final InstaPostModel finalPostModel = postModel;
                                // insertPost returns the new row ids; the first one is narrowed to
                                // int and set on the model so that the edit screen receives the
                                // stored row's id.
                                finalPostModel.setId((int) mAppDataBase.instaDao().insertPost(finalPostModel)[0]);
                                Log.e("SIZE", finalPostModel.getMultiImageUrlsList() + " = " + finalPostModel.getMultiImageUrlsList().size() + " = ");
                                // Posts with image URLs open the edit screen only after every
                                // download succeeds. Posts without image URLs go straight there,
                                // back on the UI thread because this runs on the disk executor.
                                if (finalPostModel.getMultiImageUrlsList().size() > 0) {
                                    downloadImage(finalPostModel);
                                } else {
                                    Log.e("SIZE", "Going to edit");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.GONE);
                                            gotoEditActivity(finalPostModel);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Covers a non-2xx status as well as a successful response with an empty
                        // body.
                        snackbar.dismiss();
                        Log.e("06470647", "Error Fail " + response.toString());
                        Log.e("error Msg", "Error1");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RepostActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NotNull Call<RepostModel> call, @NotNull Throwable t) {
                    snackbar.dismiss();
                    Log.e("06470647", "Fail " + t.getMessage());
                    Log.e("Repost Failed", t.getMessage());
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(RepostActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                    // The call is cancelled after the failure is reported; the link is not retried
                    // unless it arrives again.
                    call.cancel();
                }
            });

        } else {
            Toast.makeText(RepostActivity.this, R.string.unsupported_url, Toast.LENGTH_SHORT).show();
            snackbar.dismiss();
            String error = "[url: " + pasteData + "], [split: " + Arrays.toString(splits) + "]";
        }
    }

    /**
     * Downloads every image URL of the stored post, then opens the editor. On failure only a toast
     * is shown and the inserted row is kept.
     */
    private void downloadImage(final InstaPostModel model) {
        // This is the same "/repost" directory that onSwiped and the clear-all dialog delete from,
        // using the hash-based file names.
        String fileDestination = new ContextWrapper(this).getApplicationInfo().dataDir + "/repost";
        ImageDownloadManager.ImageDownloadTask
                task = new ImageDownloadManager.ImageDownloadTask(
                1, ImageDownloadManager.Task.DOWNLOAD, model.getMultiImageUrlsList(), fileDestination,
                new ImageDownloadManager.Callback() {
                    @Override
                    public void onFailure(ImageDownloadManager.ImageSaveFailureReason failureReason) {
                        progressBar.setVisibility(View.GONE);

                        Toast.makeText(RepostActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                        Log.e("multiDownload", "failure: " + failureReason.name());
                    }

                    @Override
                    public void onSuccess(ImageDownloadManager.ImageDownloadTask task) {
                        Log.e("multiDownload", "success");
                        // The success callback is not assumed to run on the main thread, so the UI
                        // work is posted back to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                gotoEditActivity(model);
                            }
                        });

                    }
                });

        // Nothing happens until the singleton manager runs the queued task; the callbacks above
        // then end the progress display.
        ImageDownloadManager.getInstance(RepostActivity.this).addTask(task);
    }

    // Observe all saved posts from the database
    private void getAllPosts() {
        // The LiveData is tied to this activity's lifecycle, so updates arrive on the main thread
        // only while the activity is started and stop when it is destroyed.
        LiveData<List<InstaPostModel>> mInstaPosts = mAppDataBase.instaDao().getAllPosts();
        mInstaPosts.observe(this, new Observer<List<InstaPostModel>>() {
            @Override
            public void onChanged(@Nullable List<InstaPostModel> mInstaPosts) {
                // swapData takes an ArrayList, so this cast depends on the DAO emitting an
                // ArrayList; any other List type would throw here.
                mInstaPostAdapter.swapData((ArrayList<InstaPostModel>) mInstaPosts);
                instaPostModels = mInstaPosts;
            }
        });
    }

    private void gotoEditActivity(InstaPostModel model) {
        Intent repostIntent = new Intent(RepostActivity.this, EditRepostActivity.class);
        // The whole post travels as the "insta_post" extra, which putExtra accepts only because
        // InstaPostModel is Parcelable or Serializable.
        repostIntent.putExtra("insta_post", model);
        startActivity(repostIntent);
    }
}
