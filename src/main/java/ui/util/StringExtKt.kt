/*
 * Helpers for masking strings, converting to JSON and grouping price digits.
 */
package ui.util

import app.json.JsonHelper

fun String.maskMiddle(): String {
    return buildString {
        this@maskMiddle.forEachIndexed { index, c ->
            if (index in 3..6) {
                append("*")
            } else {
                append(c)
            }
        }
    }
}

@su.a_2
inline fun <reified T: Any> T?.toJson(): String? {
    // A null receiver gives null.
    return this?.let {
        return JsonHelper.toJson(it)
    }
}

fun formatPrice(price: Int): String {
    val priceStr = price.toString()
    if (price < 1000) return priceStr
    val sb = StringBuilder()
    // For 1234567, i=4 adds "567", then i=1 adds "234" and the leading "1"; cutting the last comma
    // gives "1,234,567".
    for (i in (priceStr.length - 3) downTo 0 step 3) {
        val endIndex = i + 3
        val currentSubString = priceStr.substring(i, endIndex)
        sb.insert(0, "$currentSubString,")
        if (i in 1..2) {
            val padding = priceStr.substring(0, i)
            sb.insert(0, "$padding,")
        }
    }
    return sb.toString().substring(0, sb.length - 1)
}
