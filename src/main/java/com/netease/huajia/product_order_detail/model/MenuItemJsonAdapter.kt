/*
 * A Moshi adapter for MenuItem that enforces the class's non-null fields: title and value are
 * required, while icon may be absent or null. fromJson collects values in nullable locals during
 * the key loop and checks presence only after endObject, so key order in the JSON does not matter.
 * toJson writes the three keys in a fixed order.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MenuItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MenuItem>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "title",
            "value",
            "icon",
        )

    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Int::class.java is the primitive int type, since value is required; nullable ints elsewhere
     * use the boxed type.
     */
    private val valueAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "value")

    private val iconAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "icon")

    override fun fromJson(reader: JsonReader): MenuItem {
        var title: String? = null
        var value: Int? = null
        var icon: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for title throws a JsonDataException that names the
                // property, the key and the reader's path.
                0 ->
                    title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader,
                    )
                1 ->
                    value =
                        valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "value__",
                            "value",
                            reader,
                        )
                2 -> icon = iconAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that was never seen leaves its local null, and missingProperty then throws; for
        // example {"title":"A"} fails naming "value__" and "value".
        return MenuItem(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader),
            icon = icon,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MenuItem?,
    ) {
        // A null MenuItem cannot be written directly; a caller wraps this adapter with nullSafe()
        // to emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.name("icon")
        iconAdapter.toJson(writer, value_.icon)
        writer.endObject()
    }

    /**
     * The capacity of 30 matches the result: 21 characters for "GeneratedJsonAdapter(", 8 for
     * "MenuItem" and 1 for ')'.
     */
    override fun toString(): String =
        buildString(30) {
            append("GeneratedJsonAdapter(").append("MenuItem").append(')')
        }
}
