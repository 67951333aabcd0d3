/*
 * Pairs an image URL, from the JSON key image, with a likes count.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

class Top9(
    @SerializedName("image") val imageUrl: String,
    val likes: Int
)
