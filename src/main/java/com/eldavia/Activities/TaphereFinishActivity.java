/*
 * Publishes the stored profile page from a background thread and then shows the outcome on screen.
 * onCreate builds an S3 TransferUtility, wires the copy, share and done buttons, and starts
 * publish on AsyncTask's executor. publish asks page() for the model; page() reads the profile,
 * links and social links from Room and sends each image through upload(), which blocks on a latch
 * until its transfer ends. The namespace that comes back is posted to show() on the UI thread.
 * pageLink is the shared state: it stays null until a publish succeeds, and the copy, share and
 * back handlers all read it.
 */
package com.eldavia.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.dageek.eldavia_android.R;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.TaphereLinksModel;
import com.eldavia.Database.TaphereProfileModel;
import com.eldavia.Database.TaphereSocialLinksModel;
import com.eldavia.InstaApplication;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.LinksModel;
import com.eldavia.Util.SocialLinksModel;
import com.eldavia.Util.TaphereModel;
import com.eldavia.Util.TapherePublishResponseModel;
import com.eldavia.Util.TaphereUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Last step of the profile chain (and the dashboard's publish): uploads the profile picture and the
 * link thumbnails, publishes the page with pagePublish, shows its link to copy or share, and
 * returns RESULT_OK so the chain closes back to the dashboard. isUpdate only changes what it says.
 */
public class TaphereFinishActivity extends AppCompatActivity {

    /**
     * Key prefix inside the bucket, also used in the returned address; upload() appends the folder
     * and file name to it.
     */
    private static final String UPLOADS = "Gbox/taphere/uploads/";

    private AppDataBase mAppDataBase;
    private TransferUtility transferUtility;
    private boolean isUpdate;
    /**
     * Set only by show() after a successful publish; null means nothing was published, and
     * onBackPressed turns that into RESULT_CANCELED.
     */
    private String pageLink;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taphere_finish);
        // isUpdate only picks the success title in show().
        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        mAppDataBase = ((InstaApplication) getApplication()).getAppDataBase();
        AmazonS3 s3 = new AmazonS3Client(new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY"));
        s3.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_2));
        // The system property "eldavia.server" redirects the client, and the same property is the
        // base of the addresses upload() returns.
        if (System.getProperty("eldavia.server") != null) s3.setEndpoint(System.getProperty("eldavia.server"));
        transferUtility = new TransferUtility(s3, getApplicationContext());

        // show() enables the copy and share buttons once pageLink holds the published address.
        findViewById(R.id.taphere_copy).setOnClickListener(v -> {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText(getString(R.string.taphere_bio), pageLink));
            Toast.makeText(this, R.string.taphere_link_copied, Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.taphere_share).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, pageLink),
                getString(R.string.taphere_share))));
        // Done goes through onBackPressed so that the result is set the same way as with the back
        // key.
        findViewById(R.id.taphere_done).setOnClickListener(v -> onBackPressed());
        // publish blocks on uploads and a network call, so it must stay off the main thread.
        AsyncTask.execute(this::publish);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK only when show() has stored a page link.
        setResult(pageLink != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * Any exception, whether from a missing profile row, a failed or timed-out upload, or the call
     * itself, is caught here. It leaves namespace null, which show() reports as a failed publish.
     */
    private void publish() {
        String namespace = null;
        try {
            Response<TapherePublishResponseModel> response =
                    GboxApiKt.buildGboxApi(getApplicationContext(), this).publishTaphere(page()).execute();
            // A non-2xx response or an empty body also leaves namespace null and counts as
            // failure.
            if (response.isSuccessful() && response.body() != null) namespace = response.body().getNamespace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local so the UI lambda can capture it.
        final String published = namespace;
        runOnUiThread(() -> show(published));
    }

    /** The page model of the stored profile, links and social links, its pictures uploaded. */
    private TaphereModel page() throws InterruptedException {
        // get(0) throws when no profile row exists; publish catches that and reports failure.
        TaphereProfileModel profile = mAppDataBase.taphereProfileDao().getAllTaphereProfile2().get(0);
        ArrayList<LinksModel> links = new ArrayList<>();
        // Each thumbnail is uploaded one at a time, in the order the DAO returns the links, before
        // its entry is added.
        for (TaphereLinksModel link : mAppDataBase.taphereLinkDao().getAllTaphereLinks()) {
            links.add(new LinksModel(link.getTitle(), link.getDescription(), link.getLink(),
                    upload(TaphereUtils.getLinkImage(this, link.getImage()), "thumbnails", link.getImage())));
        }
        ArrayList<SocialLinksModel> socialLinks = new ArrayList<>();
        for (TaphereSocialLinksModel social : mAppDataBase.taphereSocialLinksDao().getAllTaphereSocialLinks2()) {
            socialLinks.add(new SocialLinksModel(social.getSite(), social.getLink()));
        }
        // The profile picture uploads only after every link thumbnail has succeeded.
        String dp = upload(TaphereUtils.getProfileImage(this, profile.getDp()), "dp", profile.getDp());
        return new TaphereModel(0.1, new com.eldavia.Util.TaphereProfileModel(profile.getName(),
                profile.getDescription(), dp, profile.getTheme(), links, socialLinks), profile.getTaphereUrl());
    }

    /**
     * Uploads the local copy of an image (none for a page restored from the server, whose images
     * are there already) and gives the address it is served at, or null for no image.
     */
    private String upload(File file, String folder, String name) throws InterruptedException {
        // A link or profile without an image name gets a null address and nothing is uploaded.
        if (name == null || name.isEmpty()) return null;
        // A null file skips the transfer, but the address is still built from the name.
        if (file != null) {
            final CountDownLatch done = new CountDownLatch(1);
            // One-element array so the anonymous listener can write the outcome back to this
            // method.
            final boolean[] completed = {false};
            TransferObserver observer = transferUtility.upload("example-bucket", UPLOADS + folder + "/" + name, file);
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED or FAILED release the latch; other states just leave
                    // completed false.
                    completed[0] = state == TransferState.COMPLETED;
                    if (completed[0] || state == TransferState.FAILED) done.countDown();
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                }

                @Override
                public void onError(int id, Exception ex) {
                    // An error releases the latch with completed still false, so the check below
                    // throws.
                    done.countDown();
                }
            });
            // Waits at most 60 seconds; a timeout or any end state other than COMPLETED aborts the
            // whole publish.
            if (!done.await(60, TimeUnit.SECONDS) || !completed[0]) throw new IllegalStateException("upload failed");
        }
        // For example, folder "thumbnails" and name "a.jpg" give the base followed by
        // "Gbox/taphere/uploads/thumbnails/a.jpg".
        return System.getProperty("eldavia.server", "https://uploads.example/") + UPLOADS + folder + "/" + name;
    }

    private void show(String namespace) {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        TextView title = findViewById(R.id.taphere_finish_title);
        // A failed publish leaves pageLink null, so the copy and share buttons stay as they were
        // and back reports cancel.
        if (namespace == null) {
            title.setText(R.string.taphere_publish_failed);
            return;
        }
        pageLink = "https://" + namespace;
        title.setText(isUpdate ? R.string.taphere_page_updated : R.string.taphere_page_published);
        ((TextView) findViewById(R.id.taphere_finish_link)).setText(pageLink);
        findViewById(R.id.taphere_copy).setEnabled(true);
        findViewById(R.id.taphere_share).setEnabled(true);
        // Setting the result here as well keeps it RESULT_OK even if the activity finishes without
        // passing through onBackPressed.
        setResult(RESULT_OK);
    }
}
