/*
 * Holds the server's list of creative fonts plus the string under the JSON key default.
 */
package com.eldavia.Util

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CreativeFontsModel(
    @SerializedName("fonts") var fonts: List<FontModel>,
    @SerializedName("default") var default: String
)
