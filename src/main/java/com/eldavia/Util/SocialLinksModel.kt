/*
 * Pairs a site with its link, as read from JSON by Gson.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class SocialLinksModel(
	@SerializedName("site") var site: String,
	@SerializedName("link") var link: String
)
