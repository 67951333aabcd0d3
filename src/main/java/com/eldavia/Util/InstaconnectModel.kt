/*
 * Binds the JSON keys username, token, name and dp to string properties of the same names, all
 * non-null and mutable.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class InstaconnectModel (
   @SerializedName("username")
   var username:String,
   @SerializedName("token")
   var token:String,
   @SerializedName("name")
   var name:String,
   @SerializedName("dp")
   var dp:String,
   )
