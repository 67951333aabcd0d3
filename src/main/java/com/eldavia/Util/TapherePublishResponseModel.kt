/*
 * Holds the status and namespace strings read from a JSON response.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class TapherePublishResponseModel(@SerializedName("status") var status: String,
                                       @SerializedName("namespace") var namespace: String)
