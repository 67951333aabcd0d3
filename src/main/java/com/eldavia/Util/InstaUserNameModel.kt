/*
 * Holds four non-null strings, each bound to the JSON key of the same name, and the data class
 * compares and copies by all four.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class InstaUserNameModel(
    @SerializedName("key")
    var key:String,
    @SerializedName("url")
    var url:String,
    @SerializedName("data")
    var data:String,
    @SerializedName("fallback")
    var fallback:String
)
