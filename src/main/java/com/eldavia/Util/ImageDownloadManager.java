/*
 * Queues image downloads on one background thread, so tasks run one at a time in the order addTask
 * received them. Each task's URLs are fetched in list order and written into its destination
 * folder. The first failure stops that task and leaves any images already saved in place. The
 * outcome is posted to the main thread through a Handler on the main looper, so callbacks may
 * touch views. getInstance shares one manager, and so one queue, among callers.
 */
package com.eldavia.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the images of a task, one after the other on its own thread, into the task's folder,
 * each under getHashCodeBasedFileName(url). The task's callback is called on the main thread once:
 * onSuccess when every image is stored, onFailure at the first one that is not.
 */
public class ImageDownloadManager {
    public static ImageDownloadManager sInstance;

    public final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public enum Task {
        DOWNLOAD
    }

    public enum ImageSaveFailureReason {
        NETWORK_ERROR,
        FILE_ERROR
    }

    public interface Callback {
        void onFailure(ImageSaveFailureReason failureReason);

        void onSuccess(ImageDownloadTask task);
    }

    public static class ImageDownloadTask {
        public final int id;
        public final Task task;
        public final List<String> urls;
        public final String destination;
        public final Callback callback;

        public ImageDownloadTask(int id, Task task, List<String> urls, String destination, Callback callback) {
            this.id = id;
            this.task = task;
            this.urls = urls;
            this.destination = destination;
            this.callback = callback;
        }
    }

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized ImageDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageDownloadManager();
        }
        return sInstance;
    }

    /**
     * The name an image URL is stored under inside the task's folder.
     */
    public static String getHashCodeBasedFileName(String url) {
        // The same URL always gives the same name, so downloading it again overwrites the file; a
        // hashCode of -1 gives "ffffffff.png".
        return Integer.toHexString(url.hashCode()) + ".png";
    }

    public void addTask(final ImageDownloadTask task) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking download runs here on the worker thread; null means every image was
                // saved.
                final ImageSaveFailureReason failure = download(task);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            task.callback.onSuccess(task);
                        } else {
                            task.callback.onFailure(failure);
                        }
                    }
                });
            }
        });
    }

    private ImageSaveFailureReason download(ImageDownloadTask task) {
        File folder = new File(task.destination);
        // An existing folder is reused, else it and any missing parents are made; if that fails,
        // the task ends before any request.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return ImageSaveFailureReason.FILE_ERROR;
        }
        for (String url : task.urls) {
            HttpURLConnection connection;
            InputStream in;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status but 200, such as 404, ends the task as a network error before a file
                // is opened.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return ImageSaveFailureReason.NETWORK_ERROR;
                }
                in = connection.getInputStream();
            } catch (IOException e) {
                return ImageSaveFailureReason.NETWORK_ERROR;
            }
            // Both streams close even when a write fails; a read error mid-copy also reports
            // FILE_ERROR and leaves the partial file.
            try (InputStream input = in; OutputStream out = new FileOutputStream(new File(folder, getHashCodeBasedFileName(url)))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                return ImageSaveFailureReason.FILE_ERROR;
            } finally {
                connection.disconnect();
            }
        }
        // An empty URL list also reaches here and counts as success.
        return null;
    }
}
