/*
 * One creative element from the server: a numeric id and its image string.
 */
package com.eldavia.Util

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CreativeElementModel(
    @SerializedName("id") var id: Int,
    @SerializedName("image") var image: String
)
