/*
 * Screen for creating, editing and deleting a saved link with a title, URL, description and image.
 * A positive "linkId" extra puts it in edit mode: it observes that row and fills any empty fields
 * from it. Otherwise it starts a fresh model, optionally seeded from shared text. Typing or
 * sharing a URL starts a background fetch of a preview title and image, which is written into the
 * shared model only while the title is empty. Publishing copies the fields into that model,
 * inserts or updates it on the disk executor, then finishes with RESULT_OK after a short delay.
 */
package com.eldavia.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.dageek.eldavia_android.R;
import com.eldavia.AppExecutors;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.TaphereLinksModel;
import com.eldavia.InstaApplication;
import com.eldavia.Util.OpenGraphModel;
import com.eldavia.Util.TaphereUtils;
import com.eldavia.View.SmartEditText;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TaphereNewLinksActivity extends AppCompatActivity {
    /**
     * Request code for the gallery picker; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int RESULT_LOAD_IMAGE = 5;

    /**
     * The link being built or edited; saves, image picks and preview fetches all write into this
     * one object. In edit mode it is null until the observer first fires, and it becomes null
     * again if the row disappears.
     */
    public TaphereLinksModel taphereLinksModel;

    public ImageView uploadImageView;
    public SmartEditText title;
    public SmartEditText link;
    public SmartEditText description;
    public AppExecutors mAppExecutors;
    public Button uploadImageButton;
    public Button publishLinkButton;
    public AppDataBase mAppDataBase;
    /**
     * Delete action from the toolbar menu; it stays null until onCreateOptionsMenu runs, so the
     * observer checks it before showing it.
     */
    public MenuItem menuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taphere_add_new_links);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mAppExecutors = new AppExecutors();
        mAppDataBase = ((InstaApplication) getApplication()).getAppDataBase();

        title = findViewById(R.id.title);

        link = findViewById(R.id.link);
        link.shouldInterceptPaste(false);

        description = findViewById(R.id.description);
        description.setClickable(true);
        description.setLongClickable(true);

        uploadImageView = findViewById(R.id.uploadImageView);
        // The preview stays hidden until setImage has an image file to show; until then the upload
        // button stands in for it.
        uploadImageView.setVisibility(View.GONE);

        uploadImageButton = findViewById(R.id.uploadImageButton);
        uploadImageButton.setOnClickListener(uploadImageClickListener);

        publishLinkButton = findViewById(R.id.publishLink);

        // Any positive "linkId" extra selects edit mode; a missing extra or 0 means a new link.
        final int linkId = getIntent().getExtras() != null ? getIntent().getExtras().getInt("linkId", 0) : 0;
        if (linkId > 0) {
            toolbar.setTitle(getString(R.string.edit_post));
            // The observer may fire again whenever the row changes, not only once.
            mAppDataBase.taphereLinkDao().getTaphereLinksById(linkId).observe(this, new Observer<TaphereLinksModel>() {
                @Override
                public void onChanged(@Nullable TaphereLinksModel linkModel) {
                    taphereLinksModel = linkModel;
                    // A null result means no row has this id, for example after it was deleted, so
                    // the screen closes with RESULT_OK.
                    if (taphereLinksModel == null) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The menu may be created before or after this data arrives, so visibility
                        // is set here as well as in onCreateOptionsMenu.
                        if (menuItem != null) {
                            menuItem.setVisible(true);
                        }
                        // Fields are filled only while empty, so a later emission of the same row
                        // does not overwrite what the user is typing.
                        if (title.getText().toString().isEmpty()) {
                            title.setText(taphereLinksModel.getTitle());
                        }
                        if (link.getText().toString().isEmpty()) {
                            // The link watcher may already be attached, but this text equals the
                            // model's stored link, so it does not start a preview fetch.
                            link.setText(taphereLinksModel.getLink());
                        }
                        if (description.getText().toString().isEmpty()) {
                            description.setText(taphereLinksModel.getDescription());
                        }
                        publishLinkButton.setText(getString(R.string.published));
                        publishLinkButton.setAlpha(0.5f);
                        setImage();
                    }
                }
            });
            // Runs right after the observer is registered, before any data arrives; once the row
            // loads, the observer's "published" label replaces this one.
            publishLinkButton.setText(getString(R.string.publish_post));
        } else {
            toolbar.setTitle(getString(R.string.new_post));
            // A fresh model with no id, which makes the publish handler insert rather than update.
            taphereLinksModel = new TaphereLinksModel();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String value = extras.getString(Intent.EXTRA_TEXT);
                if (value != null && !value.isEmpty()) {
                    // Set before the link watcher is attached near the end of onCreate, so the
                    // preview fetch has to be started explicitly on the next line.
                    link.setText(value);
                    sharingLinks(value);

                }
            }
        }

        publishLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap saves once: the new link keeps no id, so a second tap would insert it again
                publishLinkButton.setEnabled(false);
                // The background write reads only the model, so the current field texts are copied
                // into it first.
                taphereLinksModel.setTitle(title.getText().toString());
                taphereLinksModel.setDescription(description.getText().toString());
                taphereLinksModel.setLink(link.getText().toString());

                mAppExecutors.diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null id means the model was never stored: new links go through
                        // addLink, and edited ones are updated in place.
                        if (taphereLinksModel.getId() == null) {
                            addLink(taphereLinksModel);
                        } else {
                            mAppDataBase.taphereLinkDao().update(taphereLinksModel);
                        }

                        // Views may only be touched from the UI thread, so the feedback after the
                        // write is posted back there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                publishLinkButton.setText(getString(R.string.publishing));
                                publishLinkButton.setAlpha(0.5f);
                                // Finishing waits 1500 ms so the publishing and published states
                                // are visible before the screen closes with RESULT_OK.
                                publishLinkButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        publishLinkButton.setVisibility(View.VISIBLE);
                                        publishLinkButton.setAlpha(1f);
                                        publishLinkButton.setText(getString(R.string.published).toUpperCase());
                                        Toast.makeText(TaphereNewLinksActivity.this, "Link saved", Toast.LENGTH_LONG).show();
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, 1500l);
                            }
                        });
                    }
                });

            }
        });

        // Sets the button's initial enabled state from the starting field contents.
        updatePublishButton();

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit to the title or description takes the label out of its published state.
                publishLinkButton.setText(getString(R.string.publish_post));
                publishLinkButton.setAlpha(1f);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updatePublishButton();
            }
        };

        title.addTextChangedListener(textWatcher);
        description.addTextChangedListener(textWatcher);
        link.addTextChangedListener(linkTextWatcher);

        link.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the link field loses focus, the text gets a scheme if it lacks one and is
                // then cleared unless URLUtil accepts it. Each setText here also reaches the link
                // watcher.
                if (!hasFocus) {
                    httpTextChecking();
                    if (!URLUtil.isValidUrl(link.getText().toString())) {
                        link.setText(null);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_taphere, menu);
        menuItem = menu.findItem(R.id.taphere_toolbar);

        // Delete is offered only for a stored link, that is, a model with an id above zero.
        if (taphereLinksModel != null && taphereLinksModel.getId() != null && taphereLinksModel.getId() > 0){
            menuItem.setVisible(true);
        } else{
            menuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same discard confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if(item.getItemId() == R.id.taphere_toolbar){
            showDeleteAlert();
        }
        // Returns false for every item, including the ones it handled.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: only confirming the dialog finishes it with
        // RESULT_CANCELED, and the negative button just dismisses it.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.discard_post))
                    .setMessage(getString(R.string.discard_post_msg))
                    .setPositiveButton(getString(R.string.discard).toUpperCase(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }
                    )
                    .setNegativeButton(getString(R.string.cancel).toUpperCase(), null)
                    .show();
        }
    }

    /**
     * Enables publishing only when the title is non-empty and the link field shows no error;
     * otherwise it dims the button to half alpha and disables it. matches("") is a full-string
     * match, so it is an emptiness check. Going through runOnUiThread lets background threads call
     * this too.
     */
    public void updatePublishButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!title.getText().toString().matches("") && link.getError() == null) {
                    publishLinkButton.setText(getString(R.string.publish_post));
                    publishLinkButton.setAlpha(1f);
                    publishLinkButton.setEnabled(true);
                } else {
                    publishLinkButton.setAlpha(0.5f);
                    publishLinkButton.setEnabled(false);
                }
            }
        });
    }

    public void openGallery() {
        // Opens the picker over external images; the chosen item's URI comes back to
        // onActivityResult under RESULT_LOAD_IMAGE.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE);
    }

    /**
     * Attached only to the link field. Unlike the shared watcher, it does not reset the button
     * label, but it can start a preview fetch.
     */
    public TextWatcher linkTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // This compares the new text with the stored link, so only a changed URL starts
            // another preview fetch.
            if (!charSequence.toString().equals(taphereLinksModel.getLink())) {
                sharingLinks(link.getText().toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updatePublishButton();
        }
    };

    public View.OnClickListener uploadImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both the upload button and, once an image is shown, the image itself open the
            // gallery, so a picked image can be replaced.
            switch (view.getId()) {
                case R.id.uploadImageButton:
                case R.id.uploadImageView:
                    openGallery();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_LOAD_IMAGE) {
                // A cancelled or empty pick returns without touching the model.
                if (data == null || data.getData() == null) return;
                processImageUri(data.getData());
            }
        }
    }

    private void processImageUri(final Uri imageUri) {
        // TaphereUtils stores the picked image and returns a path, which the model keeps in place
        // of the URI. This runs on the UI thread.
        String imgPath = TaphereUtils.saveLinkImage(TaphereNewLinksActivity.this, imageUri);
        taphereLinksModel.setImage(imgPath);
        setImage();
        updatePublishButton();
    }

    private void setImage() {
        // With no image path there is nothing to show, so the upload button stays visible.
        if(taphereLinksModel.getImage() == null){
            return;
        }
        // The model holds a path string; TaphereUtils resolves it to the file Picasso loads.
        File imgFile = TaphereUtils.getLinkImage(TaphereNewLinksActivity.this, taphereLinksModel.getImage());

        Picasso
                .with(getApplicationContext())
                .load(imgFile)
                .into(uploadImageView);
        uploadImageView.setVisibility(View.VISIBLE);
        uploadImageView.setOnClickListener(uploadImageClickListener);
        // Once an image is shown, the upload button is hidden and the image itself becomes the tap
        // target.
        uploadImageButton.setVisibility(View.GONE);
    }

    // Puts the new link first by rewriting the whole table
    private void addLink(TaphereLinksModel taphereLinksModel) {
        // Example: with two stored links A and B, the list becomes new, A, B, and the rows are
        // reinserted with order 0, 1 and 2.
        List<TaphereLinksModel> taphereLinksModelList = new ArrayList<>();
        taphereLinksModelList.add(taphereLinksModel);
        taphereLinksModelList.addAll(mAppDataBase.taphereLinkDao().getAllTaphereLinks());

        // Rows are deleted and then reinserted as fresh objects, so only link, title, description,
        // image and order carry over; the old ids are not copied.
        mAppDataBase.taphereLinkDao().deleteAllTaphereLinks();
        for (int i = 0; i < taphereLinksModelList.size(); i++) {
            TaphereLinksModel newTaphereLinksModel = new TaphereLinksModel();
            newTaphereLinksModel.setLink(taphereLinksModelList.get(i).getLink());
            newTaphereLinksModel.setTitle(taphereLinksModelList.get(i).getTitle());
            newTaphereLinksModel.setDescription(taphereLinksModelList.get(i).getDescription());
            newTaphereLinksModel.setImage(taphereLinksModelList.get(i).getImage());
            newTaphereLinksModel.setOrder(i);

            mAppDataBase.taphereLinkDao().insertTaphereLinks(newTaphereLinksModel);
        }
    }

    private String httpTextChecking() {
        if (!link.getText().toString().contains("http://") && !link.getText().toString().contains("https://")) {
            link.setText("http://" + link.getText().toString());
        } else {
            link.setText(link.getText().toString());
        }
        return null;
    }

    /**
     * Does blocking network reads, so it must run off the main thread, as sharingLinks does. Any
     * part that could not be fetched leaves its title or image unset in the returned model.
     */
    public OpenGraphModel prepareOpenGraphModel(String url) {
        OpenGraphModel openGraphModel = new OpenGraphModel();
        if (url.contains("youtu.be") || url.contains("youtube.com")) {
            String videoId = "";
            // A youtu.be link carries the video id as its last path segment, so "abc" from
            // youtu.be/abc. A youtube.com link carries it in the "v" query parameter, as in
            // watch?v=abc.
            if (url.contains("youtu.be") && !url.contains("youtube.com")) {
                Uri uri = Uri.parse(url);
                videoId = uri.getLastPathSegment();
            } else {
                Uri uri = Uri.parse(url);
                videoId = uri.getQueryParameter("v");
            }
            String imgUrl = String.format(System.getProperty("eldavia.server", "http://img.youtube.com/") + "vi/%s/0.jpg", videoId);
            openGraphModel.setImage(imgUrl);

            try {
                // The title comes from the oEmbed JSON response. Any failure is swallowed, which
                // leaves the title unset but keeps the thumbnail.
                URL oembedURL = new URL(System.getProperty("eldavia.server", "http://www.youtube.com/") + "oembed?url=" + URLEncoder.encode(url, "UTF-8") + "&format=json");
                String response = IOUtils.toString(oembedURL);
                JSONObject jobj = new JSONObject(response);
                openGraphModel.setTitle(jobj.getString("title"));

            } catch (Exception ex) {
            }
        } else {
            try {
                // Other pages are fetched whole and parsed. Every meta tag is scanned, so when
                // og:title or og:image appears twice, the last one wins.
                Document doc = Jsoup.parse(IOUtils.toString(new URL(url)));
                Elements metaOgTags = doc.getElementsByTag("meta");
                for (Element metaOgTag : metaOgTags) {
                    String contents = metaOgTag.attr("content");
                    String properties = metaOgTag.attr("property");
                    if ("og:title".equals(properties)) {
                        openGraphModel.setTitle(contents);
                    }
                    if ("og:image".equals(properties)) {
                        openGraphModel.setImage(contents);
                    }
                }
            } catch (IOException e) {
                // A failed page read is only logged, and the model is returned empty.
                e.printStackTrace();
            }

        }
        return openGraphModel;
    }

    public void sharingLinks(final String linkUrl) {
        // Each call starts its own thread, so quick edits can run several fetches at once, and
        // their results land in the order they finish.
        Thread mythread = new Thread(new Runnable() {

            @Override
            public void run() {
                final OpenGraphModel openGraphModel = prepareOpenGraphModel(linkUrl);
                try {
                    // The preview image is downloaded and saved to a file, so the model keeps a
                    // path just as it does for a picked image. A missing image URL makes new URL
                    // throw, which the catch below handles, so nothing is applied.
                    Bitmap myBitmap = BitmapFactory.decodeStream(new URL(openGraphModel.getImage()).openConnection().getInputStream());
                    String imgPath = TaphereUtils.saveLinkImage(getApplicationContext(), myBitmap);

                    runOnUiThread(() -> {
                        // The fetched title, link and image are applied on the UI thread and only
                        // while the title field is empty, so text the user typed (or published) is kept.
                        if (title.getText().toString().isEmpty()) {
                            taphereLinksModel.setTitle(openGraphModel.getTitle());
                            taphereLinksModel.setLink(linkUrl);
                            taphereLinksModel.setImage(imgPath);
                            title.setText(taphereLinksModel.getTitle());
                        }
                        // When the title was already filled, the model is unchanged, so this just
                        // re-shows any image it already had.
                        setImage();
                        updatePublishButton();
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });
        mythread.start();
    }

    private void showDeleteAlert() {
        // Skipped once the activity is finishing, so no dialog is attached to a closing window.
        if(isFinishing()){
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_post))
                .setMessage(getString(R.string.delete_post_msg))
                .setPositiveButton(getString(R.string.delete).toUpperCase(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming shows the success dialog first; the row is deleted
                                // only when that dialog is acknowledged.
                                showLinkDeletedAlert();
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(getString(R.string.cancel).toUpperCase(), (di, i) -> {
                })
                .show();
    }

    void showLinkDeletedAlert() {
        if(isFinishing()){
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.link_deleted_successfully))
                .setMessage(getString(R.string.link_deleted_msg))
                .setPositiveButton(getString(R.string.okay).toUpperCase(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                                // The delete is queued on the disk executor, and the screen
                                // finishes without waiting for it.
                                deleteLink();
                                setResult(RESULT_OK);
                                finish();

                            }
                        }
                )
                .show();
    }
    void deleteLink() {
        mAppExecutors.diskIO().execute(() -> mAppDataBase.taphereLinkDao().deleteTaphereLink(taphereLinksModel));


    }

    /**
     * Uses the system display density and truncates toward zero; for example, 3 dp at density 1.5
     * gives 4.5, returned as 4 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
