/*
 * Wraps one image URL taken from the JSON key display_url.
 */
package com.eldavia.Util

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DisplayModel(
    @SerializedName("display_url") val imageUrl: String
)
