/*
 * Stand-in for the AWS SDK's TransferUtility (see README, "Stand-ins"): uploads a file with an HTTP
 * PUT to the bucket's address plus the key, on a background thread, through OkHttp.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TransferUtility {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final AmazonS3 s3;

    public TransferUtility(AmazonS3 s3, Context context) {
        this.s3 = s3;
    }

    public TransferObserver upload(String bucket, String key, File file) {
        final TransferObserver observer = new TransferObserver(IDS.incrementAndGet(), file.length());
        final Request request = new Request.Builder().url(s3.getBucketUrl(bucket) + key)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        observer.update(TransferState.IN_PROGRESS, null);
        new Thread(() -> {
            try (Response response = CLIENT.newCall(request).execute()) {
                if (response.isSuccessful()) observer.update(TransferState.COMPLETED, null);
                else observer.update(TransferState.FAILED, new IOException("upload answered " + response.code()));
            } catch (IOException e) {
                observer.update(TransferState.FAILED, e);
            }
        }).start();
        return observer;
    }
}
