/*
 * Carries a profile's texts, theme and two link lists; dp alone is nullable, and the JSON key
 * socialLinks fills sociallinks.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class TaphereProfileModel(
	@SerializedName("name") var name: String,
	@SerializedName("description") var description: String,
	@SerializedName("dp") var dp: String?,
	@SerializedName("theme") var theme: String,
	@SerializedName("links") var links: List<LinksModel>,
	@SerializedName("socialLinks") var sociallinks: List<SocialLinksModel>
)
