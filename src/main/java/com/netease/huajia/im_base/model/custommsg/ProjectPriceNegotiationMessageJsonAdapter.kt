/*
 * Converts ProjectPriceNegotiationMessage to and from a JSON object keyed "data", "type",
 * "fallback" and "control". Each value is delegated to an adapter obtained from Moshi once, at
 * construction. fromJson tracks which keys appeared. "data" decides which constructor builds the
 * object, and the other three keys decide which inherited properties are overwritten afterwards.
 * toJson always emits all four keys in a fixed order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.im_base.model.custommsg.CustomMessage.Control
import com.netease.huajia.im_base.model.custommsg.CustomMessage.Fallback
import com.netease.huajia.im_base.model.custommsg.PriceNegotiationMsgData.ProjectMsgData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class ProjectPriceNegotiationMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProjectPriceNegotiationMessage>() {
    /**
     * Positions 0 to 3 here match the when branches in fromJson, so the two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", "control")

    /**
     * The nullable element type allows "data" to be null, which its declared type and null default
     * permit.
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
     * Holds the reflectively found constructor so the lookup happens at most once per racing
     * thread.
     */
    @Volatile
    private var constructorRef: Constructor<ProjectPriceNegotiationMessage>? = null

    /**
     * 52 characters: 21 for the prefix, 30 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("ProjectPriceNegotiationMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): ProjectPriceNegotiationMessage {
        var data: ProjectMsgData? = null
        var type: CustomMessageType? = null
        var fallback: Fallback? = null
        var control: Control? = null
        reader.beginObject()
        // mask0 keeps bit 0 set while "data" is missing, marking that parameter for its default;
        // mask1 to mask3 only record presence.
        var mask0 = -1
        var mask1 = 0
        var mask2 = 0
        var mask3 = 0
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    data = this.dataAdapter.fromJson(reader)
                    // -1 AND 0xfffffffe gives -2, the value the check after the loop expects.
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
                    // Skipping both name and value consumes any nested structure of an
                    // unrecognised key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The default for "data" is null, so an absent key and an explicit JSON null both end with
        // data == null. Only the constructor used differs.
        if (mask0 == 0xfffffffe.toInt()) {
            return ProjectPriceNegotiationMessage(
                data = data,
            ).apply {
                // Set only when the key was seen, so a missing key keeps the value the object was
                // built with, while an explicit null still overwrites it.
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
        val localConstructor: Constructor<ProjectPriceNegotiationMessage> =
            this.constructorRef ?:
                    ProjectPriceNegotiationMessage::class.java.getDeclaredConstructor(
                            ProjectMsgData::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it
        }
        // mask0 is -1 here, so the constructor replaces "data" with its default; null is passed
        // for the marker parameter.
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
     * Throws when given null instead of writing anything; use nullSafe() for nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: ProjectPriceNegotiationMessage?) {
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
