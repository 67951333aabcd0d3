/*
 * Turns a whole amount into an Indian English currency string without its decimal part.
 */
package com.eldavia.Util

import java.text.NumberFormat
import java.util.Locale

class FormatCurrency {

    fun formatPrice(amount: Int): String {
        // Formats for en-IN and cuts the last three characters, the point and two decimals, so
        // 1500 gives the currency sign plus 1,500.
        return NumberFormat.getCurrencyInstance(
            Locale(
                "en",
                "in"
            )
        ).format(amount).toString()
            .substring(
                0,
                NumberFormat.getCurrencyInstance(
                    Locale(
                        "en",
                        "in"
                    )
                ).format(amount).toString().length - 3
            )
    }

}
