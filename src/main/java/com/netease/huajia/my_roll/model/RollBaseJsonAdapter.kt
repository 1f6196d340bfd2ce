/*
 * Converts RollBase to and from a JSON object with Moshi. Key names are matched by index against
 * one options table, and each value goes to a per-type adapter built once from the Moshi instance.
 * fromJson gathers values into nullable locals before building the object, so keys may arrive in
 * any order. toJson writes all four keys in a fixed order.
 */
package com.netease.huajia.my_roll.model

import com.netease.huajia.products.model.Roll
import com.netease.huajia.products.model.RollParticipant
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RollBaseJsonAdapter(moshi: Moshi) : JsonAdapter<RollBase>() {
    /**
     * The index order here must match the when branches in fromJson: 0 status, 1 draw_time, 2
     * draw_time_secs, 3 participant.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "draw_time",
            "draw_time_secs", "participant")

    private val statusAdapter: JsonAdapter<Roll.Status?> =
            moshi.adapter(Roll.Status::class.java, emptySet(), "status")

    /**
     * Used for both draw_time and draw_time_secs, since both are Long.
     */
    private val drawTsSecsAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "drawTsSecs")

    private val myParticipantInfoAdapter: JsonAdapter<RollParticipant> =
            moshi.adapter(RollParticipant::class.java, emptySet(), "myParticipantInfo")

    override fun fromJson(reader: JsonReader): RollBase {
        reader.beginObject()
        var status: Roll.Status? = null
        var drawTsSecs: Long? = null
        var remainingDrawTsSecs: Long? = null
        var myParticipantInfo: RollParticipant? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = statusAdapter.fromJson(reader)
                // A JSON null for this non-null Long fails at once rather than leaving the local
                // null.
                1 -> drawTsSecs = drawTsSecsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("drawTsSecs",
                        "draw_time", reader)
                2 -> remainingDrawTsSecs = drawTsSecsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("remainingDrawTsSecs", "draw_time_secs", reader)
                3 -> myParticipantInfo = myParticipantInfoAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("myParticipantInfo", "participant", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared throws here, while an absent status stays null. If a
        // key repeats, the last value read wins.
        return RollBase(
                status = status,
                drawTsSecs = drawTsSecs ?: throw Util.missingProperty("drawTsSecs", "draw_time", reader),
                remainingDrawTsSecs = remainingDrawTsSecs ?: throw Util.missingProperty("remainingDrawTsSecs",
                        "draw_time_secs", reader),
                myParticipantInfo = myParticipantInfo ?: throw Util.missingProperty("myParticipantInfo",
                        "participant", reader)
        )
    }

    /**
     * A fixed label for debugging; 30 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("RollBase").append(')')
    }

    override fun toJson(writer: JsonWriter, value_: RollBase?) {
        // This adapter does not accept a null root value; callers who need that wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("draw_time")
        drawTsSecsAdapter.toJson(writer, value_.drawTsSecs)
        writer.name("draw_time_secs")
        drawTsSecsAdapter.toJson(writer, value_.remainingDrawTsSecs)
        writer.name("participant")
        myParticipantInfoAdapter.toJson(writer, value_.myParticipantInfo)
        writer.endObject()
    }
}
