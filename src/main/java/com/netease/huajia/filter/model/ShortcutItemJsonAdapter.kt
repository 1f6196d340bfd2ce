/*
 * Reads and writes ShortcutItem as JSON through Moshi, using the snake_case names in options.
 * fromJson scans the object once, stores each recognised field and clears a bit in mask for each
 * optional property it sees; the required id and title are checked only after the object ends.
 * When all six optional fields appeared, it calls the primary constructor directly. Otherwise it
 * calls Kotlin's defaults constructor through reflection, cached in constructorRef, and passes
 * mask so that absent fields take their declared defaults. toJson writes all eight names in a
 * fixed order.
 */
package com.netease.huajia.filter.model

import com.netease.huajia.core.model.tag.PreferencesStyle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import filter.select.ShortcutType
import java.lang.reflect.Constructor

class ShortcutItemJsonAdapter(moshi: Moshi) : JsonAdapter<ShortcutItem>() {
    @Volatile
    private var constructorRef: Constructor<ShortcutItem>? = null

    /**
     * selectName returns an index into this list, so this order must match the when branches in
     * fromJson (0 = id through 7 = path).
     */
    private val options = JsonReader.Options.of("id", "title", "type", "query", "style", "list_value", "cascader_value", "path")

    /**
     * Shared by id and title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val typeAdapter: JsonAdapter<ShortcutType?> = moshi.adapter(ShortcutType::class.java, emptySet(), "type")

    private val queryAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
        emptySet(),
        "query"
    )

    private val styleAdapter: JsonAdapter<PreferencesStyle?> = moshi.adapter(PreferencesStyle::class.java, emptySet(), "style")

    private val listValueAdapter: JsonAdapter<List<ShortcutListOption>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ShortcutListOption::class.java),
        emptySet(),
        "listValue"
    )

    private val cascaderValueAdapter: JsonAdapter<CascaderValue?> = moshi.adapter(CascaderValue::class.java, emptySet(), "cascaderValue")

    private val linkedSideBlockInfoAdapter: JsonAdapter<LinkedSideBlockInfo?> = moshi.adapter(LinkedSideBlockInfo::class.java, emptySet(), "linkedSideBlockInfo")

    override fun fromJson(reader: JsonReader): ShortcutItem {
        // Each cleared bit marks an optional property that was present in the JSON
        var mask = -1
        var id: String? = null
        var title: String? = null
        var type: ShortcutType? = null
        var query: Map<String, String>? = null
        var style: PreferencesStyle? = null
        var listValue: List<ShortcutListOption>? = null
        var cascaderValue: CascaderValue? = null
        var linkedSideBlockInfo: LinkedSideBlockInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown name is dropped together with its whole value, including any
                    // nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for id is rejected at once, while a missing id is
                    // reported only after endObject.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                }

                2 -> {
                    type = typeAdapter.fromJson(reader)
                    // Bit 2 matches type, which is constructor parameter 2; bits 0 and 1 belong to
                    // id and title and are never cleared. A field that is present with a null
                    // value still clears its bit.
                    mask = mask and 4.inv()
                }

                3 -> {
                    query = queryAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    style = styleAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    listValue = listValueAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    cascaderValue = cascaderValueAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    linkedSideBlockInfo = linkedSideBlockInfoAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()

        // All optional properties were present, so no defaults are needed
        if (mask == -253) {
            // mask equals -253 only when bits 2 through 7 (4 + 8 + 16 + 32 + 64 + 128 = 252) have
            // all been cleared from -1, so each optional value came from the JSON.
            return ShortcutItem(id = id ?: throw Util.missingProperty("id", "id", reader), title = title ?: throw Util.missingProperty("title", "title", reader), type = type, query = query, style = style, listValue = listValue, cascaderValue = cascaderValue, linkedSideBlockInfo = linkedSideBlockInfo)
        }

        // The extra Int and marker parameters select Kotlin's synthetic defaults constructor; each
        // set bit in the Int makes it substitute the declared default for that parameter.
        val localConstructor: Constructor<ShortcutItem> = this.constructorRef
            ?: ShortcutItem::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                ShortcutType::class.java,
                Map::class.java,
                PreferencesStyle::class.java,
                List::class.java,
                CascaderValue::class.java,
                LinkedSideBlockInfo::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter, which exists only to make the constructor
        // signature distinct.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            type,
            query,
            style,
            listValue,
            cascaderValue,
            linkedSideBlockInfo,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ShortcutItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        // Optional properties go to their adapters even when null, so the adapter and writer
        // decide what a null produces.
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("query")
        queryAdapter.toJson(writer, value_.query)
        writer.name("style")
        styleAdapter.toJson(writer, value_.style)
        writer.name("list_value")
        listValueAdapter.toJson(writer, value_.listValue)
        writer.name("cascader_value")
        cascaderValueAdapter.toJson(writer, value_.cascaderValue)
        writer.name("path")
        linkedSideBlockInfoAdapter.toJson(writer, value_.linkedSideBlockInfo)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 34 is the exact length of "GeneratedJsonAdapter(ShortcutItem)": 21 + 12 + 1.
        return StringBuilder(34).append("GeneratedJsonAdapter(").append("ShortcutItem").append(')').toString()
    }
}
