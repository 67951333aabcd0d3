/*
 * Gson fills profilePic from the JSON key profile_picture_hd, while id maps by its own name.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

class InstaUserId (
    var id:String,
    @SerializedName("profile_picture_hd")
    var profilePic:String
)
