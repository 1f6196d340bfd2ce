/*
 * Reads and writes RecalledMessage as JSON, covering its own content field and the type, fallback
 * and control properties it inherits from CustomMessage. fromJson collects the values and uses the
 * primary constructor when content was present, or a cached reflective constructor with defaults
 * when it was not. It then sets the inherited properties only for keys that appeared. toJson
 * writes all four keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class RecalledMessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecalledMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "type", "fallback",
        "control")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "content")

    private val typeAdapter: JsonAdapter<CustomMessageType?> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    @Volatile
    private var constructorCache: Constructor<RecalledMessage>? = null

    override fun fromJson(reader: JsonReader): RecalledMessage {
        reader.beginObject()
        var localContent: String? = null
        var type: CustomMessageType? = null
        // The Set flags tell an absent key apart from an explicit JSON null: an absent key keeps
        // the value the constructor set, while a null that is present overwrites it.
        var typeSet = false
        var fallback: CustomMessage.Fallback? = null
        var fallbackSet = false
        var control: CustomMessage.Control? = null
        var controlSet = false

        // When bit 0 is set, content was absent and its default should apply; -1 marks every
        // parameter as defaulted.
        var constructorMask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localContent = stringAdapter.fromJson(reader)
                    // Clears bit 0, turning -1 into -2, so content counts as supplied even when
                    // its value is a JSON null.
                    constructorMask = constructorMask and 0xfffffffe.toInt()
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    typeSet = true
                }
                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    fallbackSet = true
                }
                3 -> {
                    control = controlAdapter.fromJson(reader)
                    controlSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A mask of -2 means content was read, so the plain constructor can be called. For
        // example, {"type":…} leaves the mask at -1 and takes the reflective path, which gives
        // content its default of null.
        val result = if (constructorMask == -2) {
            RecalledMessage(localContent)
        } else {
            // The looked-up constructor takes the argument values, the mask and a marker. The
            // cache is volatile so a lookup on one thread is seen by the others, and a race only
            // repeats the lookup.
            val localConstructor = constructorCache ?: RecalledMessage::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorCache = it
            }
            localConstructor.newInstance(localContent, constructorMask, null)
        }

        // These assignments run after construction, so they replace the RECALL type and null
        // fallback and control set by the constructor only when the JSON carried those keys.
        if (typeSet) result.type = type
        if (fallbackSet) result.fallback = fallback
        if (controlSet) result.control = control

        return result
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RecalledMessage?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        fallbackAdapter.toJson(writer, value_.fallback)
        writer.name("control")
        controlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RecalledMessage)"
}
