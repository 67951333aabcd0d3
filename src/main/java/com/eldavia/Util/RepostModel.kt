/*
 * Maps a post's Gson-read fields into an InstaPostModel, taking author data from owner and images
 * from multipost or the single display URL.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName
import com.eldavia.Database.InstaPostModel

data class RepostModel(
    @SerializedName("display_url") var imageUrl: String?,
    @SerializedName("is_video") var isVideo: Boolean,
    @SerializedName("video_url") var videoUrl: String?,
    @SerializedName("error") var error: String?,
    var caption: String?,
    var owner: Owner?,
    var multipost: List<DisplayModel>?
) {
    /**
     * Returns null when owner is missing, since the author name and picture come from it.
     */
    fun toInstaPostModel(): InstaPostModel? = when (owner) {
        null -> null
        else -> {
            var instaPostModel = InstaPostModel()
            instaPostModel.authorImageUrl = owner!!.profilePic
            instaPostModel.authorName = owner!!.username
            instaPostModel.postType = when (isVideo) {
                true -> "video"
                false -> "image"
            }
            instaPostModel.videoUrl = videoUrl
            instaPostModel.title = caption
            // A non-empty multipost wins: for example, three entries give three URLs, and imageUrl
            // is ignored.
            if ((multipost?.size ?: 0) > 0) {
                instaPostModel.multiImageUrlsList = multipost?.map { it.imageUrl }
            } else {
                // Without multipost, the list holds imageUrl alone, or stays empty if it is null.
                instaPostModel.multiImageUrlsList = ArrayList<String>().apply { imageUrl?.let { add(it) } }
            }
            instaPostModel
        }
    }
}
