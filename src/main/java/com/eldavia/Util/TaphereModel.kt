/*
 * Wraps a profile under data, with a numeric version and a namespace string from JSON.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class TaphereModel(
	@SerializedName("version") var version: Double,
	@SerializedName("data") var data: TaphereProfileModel,
	@SerializedName("namespace") var namespace: String
)
