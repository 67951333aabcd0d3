/*
 * One font entry parsed by Gson; name is declared nullable, font is not.
 */
package com.eldavia.Util

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FontModel(
    @SerializedName("name") val name: String?,
    @SerializedName("font") val font: String
)
