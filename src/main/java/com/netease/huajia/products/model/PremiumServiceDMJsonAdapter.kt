/*
 * Maps PremiumServiceDM to and from a JSON object with the keys authority_prices and
 * extra_options. Each list is handled by a list adapter that this class gets from the given Moshi
 * instance, which in turn uses the adapter for the list's element type. Both fields are optional,
 * so reading never fails for a missing key.
 */
package com.netease.huajia.products.model

import com.netease.huajia.products.model.PremiumServiceDM.AuthorizationScopeOption
import com.netease.huajia.products.model.PremiumServiceDM.ExtraOption
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PremiumServiceDMJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PremiumServiceDM>() {
    /**
     * selectName returns a key's position in this list, so the order here must match the indices
     * handled in fromJson.
     */
    private val options: Options = Options.of("authority_prices", "extra_options")

    /**
     * The name given as the last argument is the property name that Moshi uses in its error
     * messages.
     */
    private val authorizationScopeOptionsAdapter: JsonAdapter<List<AuthorizationScopeOption>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AuthorizationScopeOption::class.java),
            emptySet(), "authorizationScopeOptions")

    private val extraOptionsAdapter: JsonAdapter<List<ExtraOption>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ExtraOption::class.java),
            emptySet(), "extraOptions")

    /**
     * A missing key leaves its field null, and if a key repeats, its last value wins.
     */
    override fun fromJson(reader: JsonReader): PremiumServiceDM {
        var authorizationScopeOptions: List<AuthorizationScopeOption>? = null
        var extraOptions: List<ExtraOption>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> authorizationScopeOptions = authorizationScopeOptionsAdapter.fromJson(reader)
                1 -> extraOptions = extraOptionsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PremiumServiceDM(
            authorizationScopeOptions = authorizationScopeOptions,
            extraOptions = extraOptions,
        )
    }

    /**
     * Both names are always written; whether a null list shows up as null or is dropped depends on
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PremiumServiceDM?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("authority_prices")
        authorizationScopeOptionsAdapter.toJson(writer, value_.authorizationScopeOptions)
        writer.name("extra_options")
        extraOptionsAdapter.toJson(writer, value_.extraOptions)
        writer.endObject()
    }

    /**
     * The capacity hint is just the length of the fixed text built below.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PremiumServiceDM").append(')')
    }
}
