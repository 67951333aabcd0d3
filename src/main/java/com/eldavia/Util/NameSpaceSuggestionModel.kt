/*
 * Holds one mutable suggestion string, read from the JSON key suggestion.
 */
package com.eldavia.Util

import com.google.gson.annotations.SerializedName

data class NameSpaceSuggestionModel(
    @SerializedName("suggestion")
    var suggestion:String
)
