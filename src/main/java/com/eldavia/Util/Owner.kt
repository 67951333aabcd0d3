/*
 * Has read-only fields; profilePic and fullName map from profile_pic_url and full_name, and the
 * others map by name.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class Owner (
    val id: Long,
    @SerializedName("profile_pic_url")
    val profilePic: String,
    val username: String,
    @SerializedName("full_name")
    val fullName: String
)
