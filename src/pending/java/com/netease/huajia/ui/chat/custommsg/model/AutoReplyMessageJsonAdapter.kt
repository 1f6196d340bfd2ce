/*
 * Converts AutoReplyMessage to and from JSON with the keys title, content, icon, action, data and
 * type. fromJson reads the keys in any order and clears one mask bit for each constructor field it
 * finds. If all five fields were supplied it uses the plain constructor; otherwise it uses the
 * Kotlin defaults constructor. The inherited type is assigned afterwards, and only if its key
 * appeared. toJson writes all six keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import im.customattachment.CustomMessageType

class AutoReplyMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AutoReplyMessage>() {
    /**
     * The when branches in fromJson match these indexes. Indexes 0 to 4 are constructor fields and
     * 5 is the inherited type. The icon key fills url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title",
        "content", "icon", "action", "data", "type")

    /**
     * One nullable String adapter serves all five text fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val customMessageTypeAdapter: JsonAdapter<CustomMessageType?> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    /**
     * Caches the lookup of the defaults constructor. Volatile makes the cached value visible to
     * other threads, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AutoReplyMessage>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AutoReplyMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): AutoReplyMessage {
        var title: String? = null
        var content: String? = null
        var url: String? = null
        var action: String? = null
        var dataJson: String? = null
        var type: CustomMessageType? = null
        var typeSet = false
        // Bits 0 to 4 stand for title, content, url, action and dataJson in that order. A set bit
        // means the field takes its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    action = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    dataJson = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    type = customMessageTypeAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        reader.endObject()
        // -32 is the mask with bits 0 to 4 all cleared, which means every field came from the
        // JSON.
        val instance = if (mask0 == -32) {
            AutoReplyMessage(
                title = title,
                content = content,
                url = url,
                action = action,
                dataJson = dataJson
            )
        } else {
            val localConstructor: Constructor<AutoReplyMessage> =
                constructorRef
                    ?: AutoReplyMessage::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // For example, JSON with only title and content leaves mask0 at -4, with bits 2 to 4
            // still set. So url, action and dataJson take their default of null.
            localConstructor.newInstance(
                title,
                content,
                url,
                action,
                dataJson,
                mask0,
                null
            )
        }
        // An explicit JSON null for type still counts as set, and it replaces the AUTO_REPLY value
        // passed to the superclass.
        if (typeSet) {
            instance.type = type
        }
        return instance
    }

    override fun toJson(writer: JsonWriter, value_: AutoReplyMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("icon")
        // The url property is written back under the JSON name icon.
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("action")
        nullableStringAdapter.toJson(writer, value_.action)
        writer.name("data")
        nullableStringAdapter.toJson(writer, value_.dataJson)
        writer.name("type")
        customMessageTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
