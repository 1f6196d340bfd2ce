/*
 * Reads and writes ProjectPriceNegotiationResultMessage as a JSON object keyed "data", "type",
 * "fallback" and "control". Per-key adapters come from the Moshi instance at construction. During
 * fromJson, a bit in mask0 records whether "data" arrived and flags record the other keys. These
 * choose the constructor and which inherited properties to overwrite. toJson writes the same four
 * keys unconditionally and in fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.im_base.model.custommsg.CustomMessage.Control
import com.netease.huajia.im_base.model.custommsg.CustomMessage.Fallback
import com.netease.huajia.im_base.model.custommsg.PriceNegotiationResultMsgData.ProjectMsgData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class ProjectPriceNegotiationResultMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectPriceNegotiationResultMessage>() {
    /**
     * selectName returns the index into this list, which the branches in fromJson rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", "control")

    /**
     * Typed nullable to match the data property, which may be null and defaults to null.
     */
    private val dataAdapter: JsonAdapter<ProjectMsgData?> =
        moshi.adapter<ProjectMsgData?>(ProjectMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter<CustomMessageType>(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<Fallback> =
        moshi.adapter<Fallback>(Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<Control> =
        moshi.adapter<Control>(Control::class.java, emptySet(), "control")

    /**
     * A shared cache for the constructor lookup; concurrent first calls may each look it up, and
     * both results are equivalent.
     */
    @Volatile
    private var constructorRef: Constructor<ProjectPriceNegotiationResultMessage>? = null

    /**
     * 58 = 21 ("GeneratedJsonAdapter(") + 36 (class name) + 1 (')').
     */
    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("ProjectPriceNegotiationResultMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): ProjectPriceNegotiationResultMessage {
        var data: ProjectMsgData? = null
        var type: CustomMessageType? = null
        var fallback: Fallback? = null
        var control: Control? = null
        reader.beginObject()
        // A set bit 0 in mask0 means "default the data parameter"; starting at -1 assumes the key
        // is missing.
        var mask0 = -1
        var mask1 = 0
        var mask2 = 0
        var mask3 = 0
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    data = this.dataAdapter.fromJson(reader)
                    // After this, mask0 equals -2, which selects the plain constructor below.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = this.typeAdapter.fromJson(reader)
                    mask1 = 1
                }
                2 -> {
                    fallback = this.fallbackAdapter.fromJson(reader)
                    mask2 = 1
                }
                3 -> {
                    control = this.controlAdapter.fromJson(reader)
                    mask3 = 1
                }
                -1 -> {
                    // Unrecognised keys are skipped entirely rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When "data" is missing, data stays null, the same as its default, so both paths yield
        // equal data.
        if (mask0 == 0xfffffffe.toInt()) {
            return ProjectPriceNegotiationResultMessage(
                data = data,
            ).apply {
                // Only keys present in the input reach these setters, so missing keys leave
                // construction-time values untouched.
                if (mask1 != 0) {
                    this.type = type
                }
                if (mask2 != 0) {
                    this.fallback = fallback
                }
                if (mask3 != 0) {
                    this.control = control
                }
            }
        }
        // "data" was absent: use the synthetic constructor so its default value applies
        val localConstructor: Constructor<ProjectPriceNegotiationResultMessage> =
            this.constructorRef ?:
                    ProjectPriceNegotiationResultMessage::class.java.getDeclaredConstructor(
                            ProjectMsgData::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it
        }
        // mask0 is -1, requesting the default for "data"; the final null stands in the marker
        // parameter's slot.
        return localConstructor.newInstance(
            data,
            mask0,
            null,
            ).apply {
            if (mask1 != 0) {
                this.type = type
            }
            if (mask2 != 0) {
                this.fallback = fallback
            }
            if (mask3 != 0) {
                this.control = control
            }
        }
    }

    /**
     * Rejects null with an exception; nullSafe() is needed to write a nullable value.
     */
    override fun toJson(writer: JsonWriter, value_: ProjectPriceNegotiationResultMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.dataAdapter.toJson(writer, value_.data)
        writer.name("type")
        this.typeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        this.fallbackAdapter.toJson(writer, value_.fallback)
        writer.name("control")
        this.controlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }
}
