/*
 * Reads and writes CommissionQuicklyFilterTag as a JSON object with the keys path, title, query
 * and style. fromJson collects each key into a nullable local, skips unknown keys, then builds the
 * tag. Only title is required, and parsing fails both when title is given as null and when it is
 * absent. The four value adapters are resolved once from the Moshi passed in. The path adapter
 * hands the nested object to whichever adapter Moshi supplies for QuicklyFilterLocation.
 */
package com.netease.huajia.lanrarex.model

import com.netease.huajia.core.model.tag.PreferencesStyle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CommissionQuicklyFilterTagJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommissionQuicklyFilterTag>() {
    /**
     * The position in this list is the index matched by the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("path", "title", "query", "style")
    private val pathAdapter: JsonAdapter<CommissionQuicklyFilterTag.QuicklyFilterLocation?> =
        moshi.adapter<CommissionQuicklyFilterTag.QuicklyFilterLocation?>(
            CommissionQuicklyFilterTag.QuicklyFilterLocation::class.java,
            emptySet(),
            "quicklyFilterLocation",
        )
    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "title",
        )
    /**
     * The map type is built at runtime because a generic type can't be written as a class literal.
     * It asks Moshi for a map of string keys to string values.
     */
    private val queryAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter<Map<String, String>?>(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                String::class.java,
            ),
            emptySet(),
            "query",
        )
    private val styleAdapter: JsonAdapter<PreferencesStyle?> =
        moshi.adapter<PreferencesStyle?>(
            PreferencesStyle::class.java,
            emptySet(),
            "style",
        )

    /**
     * For input {"title":"All"} the result has title All and null path, query and style. For
     * {"title":null} the title branch throws before the rest of the object is read.
     */
    override fun fromJson(reader: JsonReader): CommissionQuicklyFilterTag {
        var path: CommissionQuicklyFilterTag.QuicklyFilterLocation? = null
        var title: String? = null
        var query: Map<String, String>? = null
        var style: PreferencesStyle? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> path = pathAdapter.fromJson(reader)

                // An explicit JSON null for title throws here, naming both the property and the
                // JSON key.
                1 ->
                    title =
                        titleAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "title",
                            "title",
                            reader,
                        )

                2 -> query = queryAdapter.fromJson(reader)

                3 -> style = styleAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // title can still be null here only when the key never appeared, which raises
        // missingProperty instead.
        return CommissionQuicklyFilterTag(
            quicklyFilterLocation = path,
            title =
                title ?: throw missingProperty(
                    "title",
                    "title",
                    reader,
                ),
            query = query,
            style = style,
        )
    }

    /**
     * Writes all four keys in constructor order, and null optional fields are passed to their
     * adapters as null. A null tag is refused, so nullable use needs nullSafe.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: CommissionQuicklyFilterTag?,
    ) {
        checkNotNull(
            value_,
        ) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("path")
        pathAdapter.toJson(writer, value_.quicklyFilterLocation)
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("query")
        queryAdapter.toJson(writer, value_.query)
        writer.name("style")
        styleAdapter.toJson(writer, value_.style)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(")
            append("CommissionQuicklyFilterTag")
            append(')')
        }
}
