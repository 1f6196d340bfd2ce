/*
 * Reads and writes ProjectMessage as JSON with Moshi, covering its own five string fields and the
 * type, fallback and control properties of CustomMessage. fromJson records which of its own fields
 * appeared in a bitmask and which base fields appeared in three flags. It then builds the object
 * through the plain or the cached synthetic defaults constructor, and afterwards overwrites base
 * properties only for keys that were present. Unknown keys are skipped, and toJson writes all
 * eight keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class ProjectMessageJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectMessage>() {

    /**
     * Indices 0 to 4 are the data-class fields and 5 to 7 the base-class ones; the when branches
     * in fromJson rely on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "content", "icon", "action", "data", "type", "fallback", "control")
    /**
     * One String adapter serves all five text fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")
    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")
    private val controlAdapter: JsonAdapter<CustomMessage.Control> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    /**
     * Filled on the first reflective construction and reused afterwards.
     */
    @Volatile
    private var constructorCache: Constructor<ProjectMessage>? = null

    override fun fromJson(reader: JsonReader): ProjectMessage {
        // Bits 0 to 4 track title, content, icon, action and data; all five have defaults, so each
        // branch clears its own bit.
        var mask0 = -1
        var title: String? = null
        var content: String? = null
        var url: String? = null
        var action: String? = null
        var imData: String? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        // Base-class properties are not constructor parameters, so their presence is tracked with
        // these flags instead of mask bits.
        var fallbackSet = false
        var controlSet = false
        var typeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    title = stringAdapter.fromJson(reader)
                    // Clears bit 0; the next four branches clear 0x2, 0x4, 0x8 and 0x10 in turn.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    content = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    // The JSON key icon is stored in url.
                    url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    action = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    // Held as imData locally but passed as the data parameter.
                    imData = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    type = typeAdapter.fromJson(reader)
                    // The flag is set even when the value is null, so a JSON null still replaces
                    // whatever type the CustomMessage constructor assigned.
                    typeSet = true
                }

                6 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    fallbackSet = true
                }

                7 -> {
                    control = controlAdapter.fromJson(reader)
                    controlSet = true
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 is -1 with the five low bits cleared, meaning all five keys were seen.
        // Example: only title and icon present gives 0xFFFFFFFA, so the reflective path runs and
        // content, action and data take their default null.
        val result: ProjectMessage = if (mask0 == 0xFFFFFFE0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ProjectMessage(
                title = title,
                content = content,
                url = url,
                action = action,
                data = imData
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ProjectMessage> = this.constructorCache
                ?: ProjectMessage::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // Passes the five fields, then the mask, then null for the DefaultConstructorMarker
            // slot.
            localConstructor.newInstance(title, content, url, action, imData, mask0, null)
        }
        // Properties of the base class are only assigned when present in the JSON
        if (typeSet) {
            // Assigned after construction, so JSON values override what the ProjectMessage
            // constructor passed to CustomMessage.
            result.type = type
        }
        if (fallbackSet) {
            result.fallback = fallback
        }
        if (controlSet) {
            result.control = control
        }
        return result
    }

    /**
     * Writes the base-class keys as well, so non-null type, fallback and control values survive a
     * round trip through fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: ProjectMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("icon")
        stringAdapter.toJson(writer, value_.url)
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.name("data")
        stringAdapter.toJson(writer, value_.data)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        fallbackAdapter.toJson(writer, value_.fallback)
        writer.name("control")
        controlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }

    /**
     * A capacity of 36 is exactly the result's length: 21 for the prefix, 14 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ProjectMessage").append(')')
    }
}
