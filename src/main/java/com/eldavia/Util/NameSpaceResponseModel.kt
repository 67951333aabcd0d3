/*
 * Holds one mutable status string, read from the JSON key status.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class NameSpaceResponseModel(
    @SerializedName("status")
    var status:String
)
