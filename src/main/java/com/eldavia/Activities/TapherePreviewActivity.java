/*
 * Builds and shows a server-rendered preview of the user's tap-here page. On creation, a
 * background task uploads the stored profile picture and the link thumbnails to S3. Once every
 * upload has emitted, it gathers the profile, links and social links from the app database into
 * one JSON body. It posts that body with the saved token to the preview endpoint and loads the
 * returned HTML into the WebView. The database handle and views are set in onCreate before the
 * background work starts.
 */
package com.eldavia.Activities;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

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
import com.google.gson.Gson;
import com.eldavia.InstaApplication;
import com.eldavia.Database.AppDataBase;
import com.eldavia.Database.TaphereLinksModel;
import com.eldavia.Database.TaphereProfileModel;
import com.eldavia.Database.TaphereSocialLinksModel;
import com.eldavia.Util.LinksModel;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.SocialLinksModel;
import com.eldavia.Util.TaphereModel;
import com.eldavia.Util.TaphereUtils;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import timber.log.Timber;

public class TapherePreviewActivity extends AppCompatActivity {

    /**
     * Index of the profile row used everywhere; only the first entry of the profile table is ever
     * read.
     */
    public static final int DEFAULT_VALUE = 0;

    private WebView webView;

    private AppDataBase mAppDataBase;

    private ProgressBar progressBar;


    /**
     * Reads the page data synchronously from the database and serializes it with Gson as the
     * preview request body. Image fields become remote URLs under the same uploads folders that
     * uploadFileToS3 writes to.
     */
    private String getResponseBody() {
        ArrayList<LinksModel> links = new ArrayList<LinksModel>();

        ArrayList<SocialLinksModel> socialLinks = new ArrayList<SocialLinksModel>();

        List<TaphereSocialLinksModel> allSocialLinks = mAppDataBase.taphereSocialLinksDao().getAllTaphereSocialLinks2();
        for (TaphereSocialLinksModel socialLink: allSocialLinks) {
            // Keeps only entries with both site and link set, dropping links that are still a bare
            // platform home address; matches tests the whole string, so only an exact match is
            // dropped.
            if(socialLink.getLink()!=null&&socialLink.getSite()!=null&&!socialLink.getLink().matches("https://instagram.com/")&&!socialLink.getLink().matches("https://snapchat.com/")&&!socialLink.getLink().matches("https://youtube.com/")&&!socialLink.getLink().matches("https://facebook.com/")&&!socialLink.getLink().matches("https://twitter.com/")&&!socialLink.getLink().matches("https://tiktok.com/")){
                String site = socialLink.getSite();
                String link = socialLink.getLink();
                socialLinks.add(new SocialLinksModel(site, link));
            }
        }

        List<TaphereLinksModel> allLinks = mAppDataBase.taphereLinkDao().getAllTaphereLinks();
        for (TaphereLinksModel link : allLinks) {
            // Stays null when the link has no image, so the model carries no thumbnail URL instead
            // of one ending in the folder name.
            String thumbnailUrl = null;
            if (link.getImage()!=null&&!link.getImage().isEmpty()){
                thumbnailUrl = System.getProperty("eldavia.server", "https://uploads.example/") + "Gbox/taphere/uploads/"+"thumbnails/"+link.getImage();
            }
            links.add(new LinksModel(link.getTitle(), link.getDescription(), link.getLink(), thumbnailUrl));
        }

        List<TaphereProfileModel> taphereProfile = mAppDataBase.taphereProfileDao().getAllTaphereProfile2();
        String dpUrl = null;
        // The first profile row must exist, since get on an empty list throws.
        if (taphereProfile.get(DEFAULT_VALUE).getDp()!=null && !taphereProfile.get(DEFAULT_VALUE).getDp().isEmpty()){
            dpUrl = System.getProperty("eldavia.server", "https://uploads.example/") + "Gbox/taphere/uploads/"+"dp/"+taphereProfile.get(DEFAULT_VALUE).getDp();
        }
        // Fully qualified because the database entity with the same simple name is imported.
        com.eldavia.Util.TaphereProfileModel taphereProfileModel = new com.eldavia.Util.TaphereProfileModel(taphereProfile.get(DEFAULT_VALUE).getName(),
                taphereProfile.get(DEFAULT_VALUE).getDescription(), dpUrl,
                taphereProfile.get(DEFAULT_VALUE).getTheme(),
                links, socialLinks);

        TaphereModel preview = new TaphereModel(0.1, taphereProfileModel, taphereProfile.get(DEFAULT_VALUE).getTaphereUrl());
        Gson gson = new Gson();
        return gson.toJson(preview);
    }

    /**
     * Sends the JSON from getResponseBody with the token as a bearer header and returns the
     * response text. execute blocks until the reply arrives. On an IOException it returns the
     * empty string, which showPreview then loads.
     */
    private String loadData() {
        String result = "";

        OkHttpClient client = new OkHttpClient();
        String token = new ProfileSharedPreferencesManager(getApplicationContext()).getTOKEN();
        Request request = new Request.Builder()
                .url(System.getProperty("eldavia.server", "https://api.example/") + "pagePreview")
                .addHeader("Authorization", "Bearer "+token)
                .post(RequestBody.create(MediaType.parse("application/json"), getResponseBody()))
                .build();

        try {
            result = client.newCall(request).execute().body().string();
        } catch (IOException e) {
            Timber.w(e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches on the calling thread, then moves to the UI thread because the WebView and progress
     * bar may only be changed there. The page is loaded as it is, so a '#' or '%' in it is not
     * read as part of a URL.
     */
    public void showPreview() {
        String loadedData = loadData();
        runOnUiThread(() -> {
            webView.loadDataWithBaseURL(null, loadedData, "text/html", "utf-8", null);
            progressBar.setVisibility(View.GONE);
        });
    }

    @SuppressLint("CheckResult")
    private void retrieveImages() {

        Log.i("06470647", "retrieve image");

        // The preview is requested only when the combined upload stream emits true; the returned
        // subscription is not kept.
        upload().subscribe(aBoolean -> {
            if(aBoolean){
                showPreview();
            }
        });
    }

    /**
     * Builds one upload stream per local image and zips them, so the result emits only after every
     * upload has emitted once; with nothing to upload it emits at once.
     */
    public Observable<Boolean> upload() {
        Timber.i("retrieve upload");
        List<Observable<Boolean>> observables = new ArrayList<Observable<Boolean>>();
        List<TaphereProfileModel> taphereProfile = mAppDataBase.taphereProfileDao().getAllTaphereProfile2();
        List<TaphereLinksModel> taphereLinks = mAppDataBase.taphereLinkDao().getAllTaphereLinks();
        if (taphereProfile.size() > 0) {
            File file = TaphereUtils.getProfileImage(this, taphereProfile.get(DEFAULT_VALUE).getDp());
            if (file!=null){
                observables.add(uploadFileToS3(file.toString(), "dp"));
            }
        }
        for (TaphereLinksModel taphereLinkModel : taphereLinks) {
            File linkImage = TaphereUtils.getLinkImage(this, taphereLinkModel.getImage());
            // A link is queued only when it names an image and TaphereUtils resolves a local file
            // for it.
            if (taphereLinkModel.getImage()!=null&&!taphereLinkModel.getImage().isEmpty()&&linkImage!=null) {
                observables.add(uploadFileToS3(linkImage.toString(), "thumbnails"));
            }
        }

        if (observables.isEmpty()) {
            return Observable.just(true);
        }
        return Observable.zip(observables, results -> {

            return true;

        });
}



    /**
     * Wraps one upload in an Observable that starts only when subscribed. For example, pic.jpg
     * with pathType dp goes to the key Gbox/taphere/uploads/dp/pic.jpg.
     */
    private Observable<Boolean> uploadFileToS3(String path, String pathType) {
        Timber.i("UploadFileToS3");
        if (path == null) {
            return Observable.never();
        }
        return Observable.create(observableEmitter -> {
            BasicAWSCredentials credentials = new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY");
            AmazonS3 s3 = new AmazonS3Client(credentials);
            s3.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_2));
            if (System.getProperty("eldavia.server") != null) s3.setEndpoint(System.getProperty("eldavia.server"));
            // path refers to storage of image in phone
            File file = new File(path);
            TransferUtility transferUtility = new TransferUtility(s3, getApplicationContext());
            TransferObserver transferObserver = transferUtility.upload("example-bucket", "Gbox/taphere/uploads/"+pathType+"/" + file.getName(), file);
            // Reports the upload once: true when it completes, false when it fails or is canceled.
            transferObserver.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (TransferState.COMPLETED.equals(state)) {
                        observableEmitter.onNext(true);
                        observableEmitter.onComplete();
                    } else if (TransferState.FAILED.equals(state) || TransferState.CANCELED.equals(state)) {
                        observableEmitter.onNext(false);
                        observableEmitter.onComplete();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                }

                @Override
                public void onError(int id, Exception ex) {
                    observableEmitter.onNext(false);
                    observableEmitter.onComplete();
                }
            });
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_taphere_preview);

        Timber.i("onCreate");

        webView = findViewById(R.id.webview);
        mAppDataBase = ((InstaApplication) getApplication()).getAppDataBase();

        progressBar = findViewById(R.id.progressBar);

        // Uploads, database reads and the blocking HTTP call all run off the main thread. The
        // fields above are assigned first because retrieveImages reads them.
        AsyncTask.execute(() -> {
            retrieveImages();
        });
    }
}
