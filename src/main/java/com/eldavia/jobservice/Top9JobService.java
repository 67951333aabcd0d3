/*
 * Fetches a user's top posts in the background and saves their images to local storage. onStartJob
 * asks the API for the top media, and the callback passes the list on only if it has at least nine
 * items. downloadTop9Images splits the media into parallel like-count and URL arrays.
 * downloadImages then fetches each URL one by one on the network executor and writes the files to
 * a hidden per-user folder. When the loop ends, the files and like counts go to saveTop9, which
 * packs them into an intent and starts Top9TemplateActivity.
 */
package com.eldavia.jobservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.eldavia.Activities.Top9TemplateActivity;
import com.eldavia.AppExecutors;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.InstaTop9;
import com.eldavia.Util.Top9;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;

public class Top9JobService extends JobService {

    /**
     * This is the root folder under the public DCIM folder; downloadImages adds a dot-prefixed
     * folder for each user below it.
     */
    public static final String DOWNLOAD_BASE_DIRECTORY = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Gbox/Top9/";

    /**
     * These static dispatchers hand work from callbacks and worker threads back to the service
     * instance that started it.
     */
    public static void dispatchDownloadTop9(@NonNull Top9JobService instance, @NonNull String username, @NonNull Top9[] top9s) {
        instance.downloadTop9Images(username, top9s);
    }

    public static void dispatchSaveTop9(@NonNull Top9JobService instance, @NonNull String username, @NonNull File[] imageFiles, @NonNull int[] likeCounts) {
        instance.saveTop9(username, imageFiles, likeCounts);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Only the username is used further on; it is captured by the async callbacks that follow.
        Bundle extras = params.getExtras();
        String username = extras.getString("username");
        String secretKey = extras.getString("secretKey");
        try {
            getTopNine(username, secretKey);
        } catch (Exception ignored) {
        }
        // Returning false reports the job as finished at once; the request enqueued by getTopNine
        // completes on its own callback.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void downloadImages(String username, String[] imageUrls, int[] likeCounts) {
        OkHttpClient client = new OkHttpClient();
        // For example, username "user1" gives DOWNLOAD_BASE_DIRECTORY + ".user1/".
        String directory = DOWNLOAD_BASE_DIRECTORY + "." + username + "/";
        File directoryFile = new File(directory);
        // The result of mkdirs is ignored; if the folder can't be made, each file write throws an
        // IOException, which the loop catches per image.
        if (!directoryFile.exists()) // noinspection ResultOfMethodCallIgnored
            directoryFile.mkdirs();
        // Runs on the network executor so the blocking execute() calls stay off the main thread;
        // the downloads run in order, and dispatchSaveTop9 is called from this thread after the
        // last one.
        new AppExecutors().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // This array has the same indexes as imageUrls; an entry stays null when the body
                // is null or the request throws.
                File[] filePaths = new File[imageUrls.length];
                for (int i = 0; i < imageUrls.length; i++) {
                    Request request = new Request.Builder().url(imageUrls[i]).build();
                    try {
                        Response response = client.newCall(request).execute();
                        // Numbering starts at 1, so index 0 of "user1" is saved as "user1_1.jpg".
                        String name = username + "_" + (i + 1) + ".jpg";
                        ResponseBody body = response.body();
                        if (body != null) {
                            File file = new File(directory, name);
                            BufferedSink sink = Okio.buffer(Okio.sink(file));
                            // writeAll copies the whole response body into the file before the
                            // sink is flushed and closed.
                            sink.writeAll(body.source());
                            filePaths[i] = file;
                            sink.flush();
                            sink.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // On complete
                dispatchSaveTop9(Top9JobService.this, username, filePaths, likeCounts);
            }
        });
    }

    private void downloadTop9Images(String username, Top9[] media) {
        // These are parallel arrays: index i of likeCounts and imageUrls describes the same post,
        // and downloadImages keeps that order for the files.
        int[] likeCounts = new int[media.length];
        String[] imageUrls = new String[media.length];
        for (int i = 0; i < media.length; i++) {
            likeCounts[i] = media[i].getLikes();
            imageUrls[i] = media[i].getImageUrl();
        }
        downloadImages(username, imageUrls, likeCounts);
    }

    private void getTopNine(final String username, final String secretKey) {
        Call<InstaTop9> call = GboxApiKt.buildGboxApi(getApplicationContext()).getTop9New();
        call.enqueue(new Callback<InstaTop9>() {
            @Override
            public void onResponse(@NonNull Call<InstaTop9> call, @NonNull retrofit2.Response<InstaTop9> response) {
                // A 404 is dropped silently, like any other unsuccessful or empty response.
                if (response.code() == 404) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    Top9[] top9s = response.body().getMedia();
                    // At least nine items are required; when there are more, all of them are
                    // downloaded, because the arrays take media.length.
                    if (top9s != null && top9s.length >= 9) {
                        dispatchDownloadTop9(Top9JobService.this, username, top9s);
                    }
                }
            }

            // Network failures are ignored, so a failed request leaves no files and no intent.
            @Override
            public void onFailure(@NonNull Call<InstaTop9> call, @NonNull Throwable t) {
            }
        });
    }

    private void saveTop9(String username, File[] files, int[] likeCounts) {
        // Converts the files to absolute paths, index by index, so that "images" and "likes" stay
        // aligned; an image that was not saved stays a null path.
        String[] filePaths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            filePaths[i] = files[i] != null ? files[i].getAbsolutePath() : null;
        }
        // The intent carries the username, the path array and the like array;
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing Top9TemplateActivity in the task, and a service
        // needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        Intent top9TemplateIntent = new Intent(this, Top9TemplateActivity.class);
        top9TemplateIntent.putExtra("username", username);
        top9TemplateIntent.putExtra("images", filePaths);
        top9TemplateIntent.putExtra("likes", likeCounts);
        top9TemplateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(top9TemplateIntent);
    }

}
