/*
 * Holds one subscription record read from JSON by Gson. Each property matches its JSON key through
 * a field-level SerializedName, because Gson reads annotations from fields rather than from Kotlin
 * constructor parameters.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

/**
 * The start time, expiry time and price amount arrive as Strings, not numbers, so any check of
 * dates or price must parse them first. autoRenewing is the only Boolean, while cancelReason and
 * purchaseType stay raw integer codes.
 */
data class ValidateSubscriptionModel(

    @field:SerializedName("kind")
    var kind: String,

    @field:SerializedName("startTimeMillis")
    var startTimeMillis: String,

    @field:SerializedName("expiryTimeMillis")
    var expiryTimeMillis: String,

    @field:SerializedName("autoRenewing")
    var autoRenewing: Boolean,

    @field:SerializedName("priceCurrencyCode")
    var priceCurrencyCode: String,

    @field:SerializedName("priceAmountMicros")
    var priceAmountMicros: String,

    @field:SerializedName("countryCode")
    var countryCode: String,

    @field:SerializedName("developerPayload")
    var developerPayload: String,

    @field:SerializedName("cancelReason")
    var cancelReason: Int,

    @field:SerializedName("orderId")
    var orderId : String,

    @field:SerializedName("purchaseType")
    var purchaseType : Int,

)
