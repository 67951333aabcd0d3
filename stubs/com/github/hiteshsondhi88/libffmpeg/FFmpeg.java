/*
 * Stand-in for FFmpegAndroid (not served), which runs an ffmpeg binary it ships: this one runs the
 * machine's own `ffmpeg` (found on PATH) with the given arguments. loadBinary fails where there is
 * none. execute calls onStart at once, then onProgress with each output line, onSuccess or
 * onFailure with the whole output, and onFinish, on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    public static FFmpeg sInstance;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String binary;
    public volatile Process process;
    public volatile boolean running;

    /**
     * The context is ignored here, while the library uses it to find the ffmpeg binary it installs
     * among the app's files.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FFmpeg();
        }
        return sInstance;
    }

    /**
     * This never throws FFmpegNotSupportedException and reports a missing ffmpeg only through
     * onFailure, while the library throws it on a device whose CPU has no ffmpeg build.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            File candidate = new File(dir, "ffmpeg");
            if (candidate.canExecute()) {
                binary = candidate.getAbsolutePath();
                handler.onSuccess();
                return;
            }
        }
        handler.onFailure();
    }

    public void execute(String[] command, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        final List<String> args = new ArrayList<>();
        args.add(binary == null ? "ffmpeg" : binary);
        args.add("-y");
        args.addAll(Arrays.asList(command));
        running = true;
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(() -> handler.onProgress(progress));
                    }
                    success = process.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    output.append(e.getMessage());
                }
                process = null;
                running = false;
                final boolean ok = success;
                final String message = output.toString();
                mainHandler.post(() -> {
                    if (ok) {
                        handler.onSuccess(message);
                    } else {
                        handler.onFailure(message);
                    }
                    handler.onFinish();
                });
            }
        }).start();
    }

    public boolean isFFmpegCommandRunning() {
        return running;
    }

    public boolean killRunningProcesses() {
        Process running = process;
        if (running != null) {
            running.destroy();
        }
        return running != null;
    }
}
