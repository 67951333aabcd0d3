/*
 * Holds the server's config flags as parsed by Gson; the JSON key freeModulesPerMonth fills the
 * field originalCount.
 */
package com.eldavia.Util

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConfigModel(
    @SerializedName("skippableLogin") var skippableLogin: Boolean,
    @SerializedName("freeUnlimitedHashtagsForBeta") var freeUnlimitedHashtagsForBeta: Boolean,
    @SerializedName("freeModulesPerMonth") var originalCount: Int
)
