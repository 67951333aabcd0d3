/*
 * Maps the title, description, link and image JSON keys; only image is declared nullable, and the
 * other three are non-null strings.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class LinksModel (

    @SerializedName("title")
    var title:String,
    @SerializedName("description")
    var description:String,
    @SerializedName("link")
    var link:String,
    @SerializedName("image")
    var image:String?
)
