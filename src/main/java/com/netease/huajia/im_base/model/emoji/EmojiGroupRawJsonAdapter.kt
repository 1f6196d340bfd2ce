/*
 * Reads and writes EmojiGroupRaw as a JSON object with the keys group_key and icon. While reading,
 * fromJson records in a bitmask which keys it saw, and that mask decides between the plain
 * constructor and the constructor that fills in defaults. toJson always writes both keys.
 */
package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmojiGroupRawJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmojiGroupRaw>() {
    /**
     * The position of each name here is the selectName result that the when in fromJson matches: 0
     * is group_key and 1 is icon.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("group_key", "icon")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "groupKey")

    /**
     * Set on the first call that needs defaults, so later calls skip the reflective constructor
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<EmojiGroupRaw>? = null

    override fun toString(): String = "GeneratedJsonAdapter(EmojiGroupRaw)"

    override fun fromJson(reader: JsonReader): EmojiGroupRaw {
        var groupKey: String? = ""
        var icon: String? = ""
        // Every bit starts set, and reading a key clears that key's bit, so a bit still set marks
        // a parameter that keeps its Kotlin default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A key that is present with a JSON null value throws here instead of falling
                    // back to the empty default.
                    groupKey = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("groupKey", "group_key", reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    icon = this.stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("icon", "icon", reader)
                    mask0 = mask0 and -3
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means bits 0 and 1 are both cleared, so both keys were read: -1 and -2 gives -2, and
        // -2 and -3 gives -4.
        if (mask0 == -4) {
            return EmojiGroupRaw(
                groupKey = groupKey!!,
                icon = icon!!
            )
        } else {
            // Example: if only icon is present, mask0 ends at -3 with bit 0 still set, so this
            // constructor fills groupKey with its default.
            val localConstructor = this.constructorRef ?: EmojiGroupRaw::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(groupKey, icon, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: EmojiGroupRaw?) {
        requireNotNull(value) {
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        }
        writer.beginObject()
        writer.name("group_key")
        this.stringAdapter.toJson(writer, value.groupKey)
        writer.name("icon")
        this.stringAdapter.toJson(writer, value.icon)
        writer.endObject()
    }
}
