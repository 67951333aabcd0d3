/*
 * Holds one saved post both as a row of the Room table insta_posts and as a Gson object, and is
 * Serializable so it can be passed whole between components. Room builds objects from rows through
 * the twelve-argument constructor, because the other two constructors are marked @Ignore, and then
 * assigns multiImageUrls, which that constructor lacks. Image and author fields come in pairs: a
 * remote URL and a local copy path. Several image URLs share one text column, joined with ';' by
 * setMultiImageUrlsList and split back by getMultiImageUrlsList.
 */
package com.eldavia.Database;

import android.util.Log;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Entity(tableName = "insta_posts")
public class InstaPostModel implements Serializable {
    /**
     * With autoGenerate, an id of 0 on insert lets SQLite assign the next key, so new posts should
     * leave it at 0.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("author_name")
    public String authorName;
    public String authorImageUrl;
    public String authorImageLocalUrl;
    /**
     * Filled from the JSON key thumbnail_url, so the post image is the source's thumbnail, with
     * its size in imageWidth and imageHeight.
     */
    @Expose
    @SerializedName("thumbnail_url")
    public String imageUrl;
    public String imageLocalUrl;
    @Expose
    @SerializedName("thumbnail_width")
    public int imageWidth;
    @Expose
    @SerializedName("thumbnail_height")
    public int imageHeight;
    public String multiImageUrls;

    @Ignore
    public static final String POST_TYPE_IMAGE = "image";
    @Ignore
    public static final String POST_TYPE_VIDEO = "video";

    @Expose
    public String postType;

    @Expose
    public String videoUrl;
    @Expose
    public String localVideoUrl;

    /**
     * Empty constructor for Gson and for callers that fill fields afterwards; Room does not use
     * it.
     */
    @Ignore
    public InstaPostModel(){

    }

    public InstaPostModel(int id, String title, String postType, String videoUrl, String localVideoUrl, String authorName, String authorImageUrl, String authorImageLocalUrl, String imageUrl, String imageLocalUrl, int imageWidth, int imageHeight) {
        this.id = id;
        this.title = title;
        this.postType = postType;
        this.videoUrl = videoUrl;
        this.localVideoUrl = localVideoUrl;
        this.authorName = authorName;
        this.authorImageUrl = authorImageUrl;
        this.authorImageLocalUrl = authorImageLocalUrl;
        this.imageUrl = imageUrl;
        this.imageLocalUrl = imageLocalUrl;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * Leaves postType, videoUrl and localVideoUrl null, so a post built here has no type until
     * setPostType is called.
     */
    @Ignore
    public InstaPostModel(int id, String title, String authorName, String authorImageUrl, String authorImageLocalUrl, String imageUrl, String imageLocalUrl, int imageWidth, int imageHeight) {
        this.id = id;
        this.title = title;
        this.authorName = authorName;
        this.authorImageUrl = authorImageUrl;
        this.authorImageLocalUrl = authorImageLocalUrl;
        this.imageUrl = imageUrl;
        this.imageLocalUrl = imageLocalUrl;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public String getAuthorImageLocalUrl() {
        return authorImageLocalUrl;
    }

    public String getAuthorImageUrl() {
        return authorImageUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getId() {
        return id;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getImageLocalUrl() {
        return imageLocalUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getLocalVideoUrl() {
        return localVideoUrl;
    }

    public String getMultiImageUrls() {
        return multiImageUrls;
    }

    /**
     * Returns a new empty list for null or empty text. Otherwise it returns the split pieces in a
     * fixed-size list backed by the array, so add or remove throws UnsupportedOperationException.
     * Example: "a;b" gives [a, b]; split drops trailing empty pieces, so "a;" gives [a].
     */
    public List<String> getMultiImageUrlsList() {
        if (multiImageUrls ==null || multiImageUrls.isEmpty()){
            return new ArrayList<>();
        }
        return Arrays.asList(multiImageUrls.split(";"));
    }

    public String getPostType() {
        return postType;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAuthorImageLocalUrl(String authorImageLocalUrl) {
        this.authorImageLocalUrl = authorImageLocalUrl;
    }

    public void setAuthorImageUrl(String authorImageUrl) {
        this.authorImageUrl = authorImageUrl;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageLocalUrl(String imageLocalUrl) {
        this.imageLocalUrl = imageLocalUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setLocalVideoUrl(String localVideoUrl) {
        this.localVideoUrl = localVideoUrl;
    }


    public void setMultiImageUrls(String multiImageUrls) {
        this.multiImageUrls = multiImageUrls;
    }

    // Stores the URLs as one ';'-separated string
    public void setMultiImageUrlsList(List<String> multiImageUrlsList) {
        // A separator is added only once the text is non-empty, so [a, b] gives "a;b" and an empty
        // list gives "". An empty first item leaves the text empty, so [\"\", b] gives "b". A null
        // list throws NullPointerException at the loop.
        String multiImageUrls = "";
        for (String s :
                multiImageUrlsList) {
            if (!multiImageUrls.isEmpty()){
                multiImageUrls += ";";
            }
            multiImageUrls += s;
        }
        Log.e("multiDownload","::"+multiImageUrls);
        this.multiImageUrls = multiImageUrls;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
