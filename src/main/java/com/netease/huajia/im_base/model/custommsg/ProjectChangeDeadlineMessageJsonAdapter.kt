/*
 * Turns a ProjectChangeDeadlineMessage into a JSON object and back, with the keys "data", "type",
 * "fallback" and "control". fromJson reads the keys in any order, builds the message from "data"
 * only, then copies type, fallback and control onto it when their keys were present, since those
 * belong to CustomMessage rather than the constructor. A mask bit for "data" chooses the direct
 * constructor or the Kotlin default-argument constructor, whose reflected handle is cached in
 * constructorRef. toJson always writes all four keys.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class ProjectChangeDeadlineMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProjectChangeDeadlineMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback",
        "control")

    private val dataAdapter: JsonAdapter<ProjectChangeDeadlineMsgData?> =
            moshi.adapter<ProjectChangeDeadlineMsgData?>(ProjectChangeDeadlineMsgData::class.java,
        emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
            moshi.adapter<CustomMessageType>(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
            moshi.adapter<CustomMessage.Fallback?>(CustomMessage.Fallback::class.java, emptySet(),
        "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
            moshi.adapter<CustomMessage.Control?>(CustomMessage.Control::class.java, emptySet(),
        "control")

    @Volatile
    private var constructorRef: Constructor<ProjectChangeDeadlineMessage>? = null

    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("ProjectChangeDeadlineMessage").append(')')
        }

    override fun fromJson(reader: JsonReader): ProjectChangeDeadlineMessage {
        // Bit 0 set means "data" was not seen; the other bits are unused, since there is only one
        // constructor parameter.
        var mask = -1
        var data: ProjectChangeDeadlineMsgData? = null
        var type: CustomMessageType? = null
        var fallback: CustomMessage.Fallback? = null
        var control: CustomMessage.Control? = null
        var type_set = false
        var fallback_set = false
        var control_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = dataAdapter.fromJson(reader)
                    // After this, mask is 0xfffffffe, the value tested below; a null "data" in
                    // JSON still clears the bit.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    type_set = true
                }
                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    fallback_set = true
                }
                3 -> {
                    control = controlAdapter.fromJson(reader)
                    control_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value keeps the reader aligned on the next key for
                    // any unrecognized field.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: ProjectChangeDeadlineMessage
        // Taken when "data" was present; otherwise the default-argument path below supplies the
        // default.
        if (mask == 0xfffffffe.toInt()) {
            result = ProjectChangeDeadlineMessage(
                data = data)
        } else {
            // "data" was absent: go through the synthetic constructor so its default applies
            val localConstructor: Constructor<ProjectChangeDeadlineMessage> = this.constructorRef
                ?: ProjectChangeDeadlineMessage::class.java.getDeclaredConstructor(
                    ProjectChangeDeadlineMsgData::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Passes data, the mask and a null marker in the order Kotlin's synthetic constructor
            // expects; bit 0 still set tells it to use the declared default for data.
            result = localConstructor.newInstance(
                data,
                mask,
                null)
        }
        // An absent "type" keeps PROJECT_DEADLINE from the CustomMessage constructor; a present
        // one replaces it with whatever the JSON held.
        if (type_set)
            result.type = type
        if (fallback_set)
            result.fallback = fallback
        if (control_set)
            result.control = control
        return result
    }

    /**
     * A null argument throws NullPointerException; otherwise the four keys are written in the same
     * order every time.
     */
    override fun toJson(writer: JsonWriter, value: ProjectChangeDeadlineMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("fallback")
        fallbackAdapter.toJson(writer, value.fallback)
        writer.name("control")
        controlAdapter.toJson(writer, value.control)
        writer.endObject()
    }
}
