/*
 * Result of hashtag generation: the tags, the image string, and credits read from
 * remainingCredits.
 */
package com.eldavia.Util

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HashTagsModel(
    @SerializedName("hashtags") var hashtags: List<String>,
    @SerializedName("image") var image: String,
    @SerializedName("remainingCredits") var credits: Int
)
