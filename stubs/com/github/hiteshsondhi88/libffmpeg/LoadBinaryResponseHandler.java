/* Stand-in for FFmpegAndroid's handler of loadBinary: tells whether ffmpeg can run. */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}
