/*
 * Holds an image's path and MIME type as a mutable pair, with public fields plus matching getters
 * and setters.
 */
package com.eldavia.keyboard;

public class  KeyboardImage {

    public String path;
    public String mimeType;

    public KeyboardImage(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
