/*
 * Reads and writes RollTimeConfig as a JSON object with a text "note" and a "range" list of longs
 * stored as rangeSecs. Both keys are optional, and unknown keys are skipped. toJson always emits
 * "note" before "range", in the same order as the options list.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProductTypeSelectorItemInfo_RollTimeConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductTypeSelectorItemInfo.RollTimeConfig>() {
    /**
     * Index 0 is "note" and index 1 is "range", and the when branches in fromJson rely on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("note", "range")

    private val noteAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet<Annotation>(), "note")

    /**
     * Separate from noteAdapter because the element type is boxed Long, and the list maps to
     * rangeSecs.
     */
    private val rangeAdapter: JsonAdapter<List<Long>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
            emptySet<Annotation>(), "rangeSecs")

    /**
     * Either key may be missing or null; for example {"range":[1,2]} yields note null and
     * rangeSecs [1, 2].
     */
    override fun fromJson(reader: JsonReader): ProductTypeSelectorItemInfo.RollTimeConfig {
        var note: String? = null
        var rangeSecs: List<Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> note = noteAdapter.fromJson(reader)
                1 -> rangeSecs = rangeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductTypeSelectorItemInfo.RollTimeConfig(
            note = note,
            rangeSecs = rangeSecs,
        )
    }

    /**
     * A null config throws, so nullable writes need the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value: ProductTypeSelectorItemInfo.RollTimeConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note")
        noteAdapter.toJson(writer, value.note)
        writer.name("range")
        rangeAdapter.toJson(writer, value.rangeSecs)
        writer.endObject()
    }

    override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(").append("ProductTypeSelectorItemInfo.RollTimeConfig").append(')') }
}
