package com.eldavia.Util;

import java.io.File;

/**
 * A saved image or video file shown in the saved-files grids, and whether it is checked.
 */
public class FileModel {
    public String imageFilePath;
    public boolean imageChecked;

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public String getImageFileName() {
        return imageFilePath == null ? null : new File(imageFilePath).getName();
    }

    public boolean getImageChecked() {
        return imageChecked;
    }

    public void setImageChecked(boolean imageChecked) {
        this.imageChecked = imageChecked;
    }
}
