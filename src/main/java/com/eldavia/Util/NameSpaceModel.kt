/*
 * Carries a single namespace string, read from and written under the JSON key namespace.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class NameSpaceModel(
    @SerializedName("namespace")
    var namespace:String,
)
