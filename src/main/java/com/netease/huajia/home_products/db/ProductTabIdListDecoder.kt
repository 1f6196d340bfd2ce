/*
 * Parses stored JSON text into a list of strings for the custom secondary tab id preference.
 */
package com.netease.huajia.home_products.db

import app.json.JsonHelper
import com.squareup.moshi.Types

object ProductTabIdListDecoder : (String) -> List<String>? {
    override fun invoke(input: String): List<String>? {
        val type = Types.newParameterizedType(List::class.java, String::class.java)
        return JsonHelper.fromString<List<String>>(input, type)
    }
}
