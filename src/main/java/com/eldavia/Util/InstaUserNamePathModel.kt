/*
 * Holds an ordered list of InstaUserNameModel entries read from the JSON key path.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class InstaUserNamePathModel(
    @SerializedName("path")
    var path:List<InstaUserNameModel>,
)
