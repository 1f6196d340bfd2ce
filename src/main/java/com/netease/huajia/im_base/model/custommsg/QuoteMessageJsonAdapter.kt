/*
 * Converts QuoteMessage to and from a JSON object keyed "data", "type", "fallback" and "control".
 * "data" is required, and a missing or null value makes fromJson throw. So unlike the defaulted
 * messages, one constructor always suffices and no reflection is used. Presence flags decide which
 * inherited properties get overwritten after construction, and toJson always writes all four keys
 * in order.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.im_base.model.custommsg.CustomMessage.Control
import com.netease.huajia.im_base.model.custommsg.CustomMessage.Fallback
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

class QuoteMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<QuoteMessage>() {
    /**
     * The index of each name is the branch selectName picks in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", "control")

    private val dataAdapter: JsonAdapter<QuoteMsgData> =
        moshi.adapter<QuoteMsgData>(QuoteMsgData::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter<CustomMessageType>(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<Fallback> =
        moshi.adapter<Fallback>(Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<Control> =
        moshi.adapter<Control>(Control::class.java, emptySet(), "control")

    /**
     * 34 = 21 for the prefix + 12 for "QuoteMessage" + 1 for ')'.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("QuoteMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): QuoteMessage {
        var data: QuoteMsgData? = null
        var type: CustomMessageType? = null
        var fallback: Fallback? = null
        var control: Control? = null
        // Here mask0 to mask2 are presence flags for type, fallback and control. "data" needs none
        // because its presence is checked by nullness.
        var mask0 = 0
        var mask1 = 0
        var mask2 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    data = this.dataAdapter.fromJson(reader)
                    // An explicit JSON null for "data" fails immediately instead of being
                    // accepted.
                    if (data == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
                1 -> {
                    type = this.typeAdapter.fromJson(reader)
                    mask0 = 1
                }
                2 -> {
                    fallback = this.fallbackAdapter.fromJson(reader)
                    mask1 = 1
                }
                3 -> {
                    control = this.controlAdapter.fromJson(reader)
                    mask2 = 1
                }
                -1 -> {
                    // Keys outside the four known names are discarded with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached when "data" never appeared; after this check data is known to be non-null.
        if (data == null) {
            throw Util.missingProperty("data_", "data", reader)
        }
        return QuoteMessage(
            data = data
        ).apply {
            // Each inherited property is set only when its key was present, possibly to null.
            if (mask0 != 0) {
                this.type = type
            }
            if (mask1 != 0) {
                this.fallback = fallback
            }
            if (mask2 != 0) {
                this.control = control
            }
        }
    }

    /**
     * Null input throws; wrap the adapter with nullSafe() to allow writing null.
     */
    override fun toJson(writer: JsonWriter, value_: QuoteMessage?) {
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
