/*
 * Holds one purchase record read from JSON by Gson. Each property is bound to its JSON key through
 * SerializedName placed on the backing field, which is where Gson looks for the annotation.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

/**
 * The purchase time is kept as a String, so callers must parse it before comparing times. The
 * state fields stay raw integer codes, with nothing here mapping them to meanings.
 */
data class ValidatePurchaseModel(

    @field:SerializedName("kind")
    var kind: String,

    @field:SerializedName("purchaseTimeMillis")
    var purchaseTimeMillis: String,

    @field:SerializedName("purchaseState")
    var purchaseState: Int,

    @field:SerializedName("consumptionState")
    var consumptionState: Int,

    @field:SerializedName("developerPayload")
    var developerPayload: String,

    @field:SerializedName("orderId")
    var orderId : String,

    @field:SerializedName("purchaseType")
    var purchaseType : Int,

    @field:SerializedName("acknowledgementState")
    var acknowledgementState : Int
)
