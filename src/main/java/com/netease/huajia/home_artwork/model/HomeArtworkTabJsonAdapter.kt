/*
 * Converts between a home artwork tab JSON object and HomeArtworkTab. fromJson reads id and name
 * as required strings. is_rank and filter_config are optional, and when absent or null they are
 * replaced with false and an empty FilterConfig. These fallbacks repeat the model's defaults in
 * code, so a changed default in HomeArtworkTab must be changed here too. The filter config itself
 * is read by the adapter Moshi returns for FilterConfig.
 */
package com.netease.huajia.home_artwork.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes HomeArtworkTab; "id" and "name" are required, the others fall back to the
 * model's defaults.
 */
class HomeArtworkTabJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HomeArtworkTab>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "is_rank", "filter_config")

    /**
     * Shared by id and name. The String adapter returns null for JSON null, which the elvis after
     * each read turns into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * The boxed Boolean type lets a JSON null read as null instead of failing, so the false
     * fallback applies.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRank")

    private val filterConfigAdapter: JsonAdapter<HomeArtworkTab.FilterConfig?> =
        moshi.adapter(HomeArtworkTab.FilterConfig::class.java, emptySet(), "filterConfig")

    override fun toString(): String = "GeneratedJsonAdapter(HomeArtworkTab)"

    override fun fromJson(reader: JsonReader): HomeArtworkTab {
        var id: String? = null
        var name: String? = null
        var isRank: Boolean? = null
        var filterConfig: HomeArtworkTab.FilterConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> isRank = booleanAdapter.fromJson(reader)
                3 -> filterConfig = filterConfigAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"7","name":"Rank","is_rank":null} yields isRank = false and filterConfig
        // = FilterConfig() with filterTags null. Omitting "name" throws missingProperty for name.
        return HomeArtworkTab(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            isRank = isRank ?: false,
            filterConfig = filterConfig ?: HomeArtworkTab.FilterConfig(),
        )
    }

    override fun toJson(writer: JsonWriter, value: HomeArtworkTab?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("is_rank")
        // isRank and filterConfig are non-null in the model, so these names are always written,
        // even though reading treats them as optional.
        booleanAdapter.toJson(writer, value.isRank)
        writer.name("filter_config")
        filterConfigAdapter.toJson(writer, value.filterConfig)
        writer.endObject()
    }
}
