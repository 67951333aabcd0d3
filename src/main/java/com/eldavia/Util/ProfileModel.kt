/*
 * Binds an Int credits count and a Boolean isPro flag to JSON keys of the same names.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class ProfileModel(
    @SerializedName("credits")
    var credits:Int,
    @SerializedName("isPro")
    var isPro:Boolean
)
