/*
 * Converts ProjectMessage to and from JSON with Moshi. fromJson reads each key into a local and
 * clears one bit in a mask for each defaulted parameter it sees. If any parameter key was absent,
 * it builds the object through the Kotlin default-arguments constructor, which it finds once by
 * reflection and caches; otherwise it calls the plain constructor. The type key is not a
 * constructor parameter, so it is set on the built object afterwards, and only when it was
 * present. toJson writes all six keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProjectMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProjectMessage>() {
    /**
     * selectName returns each name's position in this list, and the when branches 0 to 5 rely on
     * it, so reordering these names breaks the mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content", "icon",
        "action", "data", "type")

    /**
     * One adapter serves all five string fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val typeAdapter: JsonAdapter<CustomMessageType?> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    /**
     * Filled on first use; Volatile makes the stored constructor visible to other threads, and if
     * two threads race they only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ProjectMessage>? = null

    override fun fromJson(reader: JsonReader): ProjectMessage {
        var title: String? = null
        var content: String? = null
        var icon: String? = null
        var action: String? = null
        var data: String? = null
        var type_: CustomMessageType? = null
        var type_Set = false
        // The mask starts as all ones, and each parameter key that is read clears its bit. For
        // example, if only title and icon arrive, bits 0x1 and 0x4 clear, leaving 0xFFFFFFFA, so
        // the reflective path runs and content, action and data take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    content = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    icon = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    action = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    data = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    type_ = this.typeAdapter.fromJson(reader)
                    // This flag separates an explicit null from an absent key, so a JSON null
                    // still overwrites the type the instance already has.
                    type_Set = true
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 means the low five bits, one for each defaulted parameter, are all clear.
        val result = if (mask0 == 0xFFFFFFE0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ProjectMessage(
                title = title,
                content = content,
                url = icon,
                action = action,
                data = data
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                    ProjectMessage::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            // Set bits in the mask tell the constructor which arguments to replace with defaults,
            // and the trailing null fills the marker slot.
            localConstructor.newInstance(
                title,
                content,
                icon,
                action,
                data,
                mask0,
                null
            )
        }
        return result.apply {
            if (type_Set) {
                this.type = type_
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: ProjectMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        this.stringAdapter.toJson(writer, value.title)
        writer.name("content")
        this.stringAdapter.toJson(writer, value.content)
        // url is written back under icon, which matches the key the read side uses.
        writer.name("icon")
        this.stringAdapter.toJson(writer, value.url)
        writer.name("action")
        this.stringAdapter.toJson(writer, value.action)
        writer.name("data")
        this.stringAdapter.toJson(writer, value.data)
        writer.name("type")
        this.typeAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * 36 is the exact length of the returned label.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ProjectMessage")
            .append(')')
    }
}
