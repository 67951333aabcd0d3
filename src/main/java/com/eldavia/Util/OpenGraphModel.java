package com.eldavia.Util;

/**
 * Title and image URL read from a page's og: tags (or a YouTube oEmbed title and thumbnail).
 */
public class OpenGraphModel {
    private String title;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
