/*
 * Converts Roll to and from JSON. fromJson walks the object key by key, keeps each field in a
 * local until endObject, then builds the Roll in one constructor call. Keys are matched against a
 * fixed Options table whose positions are the branch numbers in fromJson. Each value goes to a
 * per-type adapter obtained from the Moshi instance at construction. Required numeric fields fail
 * two ways: a null adapter result throws unexpectedNull inside the loop, and a key never seen
 * throws missingProperty after it. toJson writes the same twelve keys in a fixed order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class RollJsonAdapter(moshi: Moshi) : JsonAdapter<Roll>() {
    /**
     * The index of each name here is what selectName returns, so this order must match the when
     * branches in fromJson. Inserting a name in the middle would send later keys into the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "draw_time",
        "draw_time_secs", "claim_deadline", "roll_tip", "max_winner_count", "winner_count",
        "participant_count", "participant", "win_user_list", "participate_in_confirm_tip",
        "cancel_participant_tip")

    /**
     * Adapters are looked up once per RollJsonAdapter and reused on every call. stringAdapter and
     * intAdapter each serve several fields, though the field name passed names only the first of
     * them.
     */
    private val statusAdapter: JsonAdapter<Roll.Status?> = moshi.adapter(Roll.Status::class.java,
            emptySet(), "status")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "drawTsSecs")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "rollTip")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "maxWinnerCount")

    private val participantAdapter: JsonAdapter<RollParticipant?> =
            moshi.adapter(RollParticipant::class.java, emptySet(), "myParticipantInfo")

    /**
     * Types.newParameterizedType builds List<Roll.Winner> as a Type. Moshi needs this to pick the
     * element adapter, because List::class.java alone carries no element type.
     */
    private val winnersAdapter: JsonAdapter<List<Roll.Winner>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Roll.Winner::class.java), emptySet(), "winners")

    override fun fromJson(reader: JsonReader): Roll {
        reader.beginObject()
        // Every local starts null, so after the loop null means the key never appeared. For
        // nullable fields it can also mean the key held JSON null, and those two cases end up
        // identical.
        var status: Roll.Status? = null
        var drawTsSecs: Long? = null
        var remainingDrawTsSecs: Long? = null
        var claimDeadlineTsSecs: Long? = null
        var rollTip: String? = null
        var maxWinnerCount: Int? = null
        var winnerCount: Int? = null
        var participantCount: Int? = null
        var myParticipantInfo: RollParticipant? = null
        var winners: List<Roll.Winner>? = null
        var participateInConfirmTip: String? = null
        var cancelRollConfirmTip: String? = null
        // A key repeated in the object is read again and overwrites the earlier value, so the last
        // occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = statusAdapter.fromJson(reader)
                // For example, if the adapter yields null for draw_time, unexpectedNull naming
                // drawTsSecs and draw_time is thrown here, before the rest of the object is read.
                1 -> drawTsSecs = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("drawTsSecs", "draw_time", reader)
                2 -> remainingDrawTsSecs = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("remainingDrawTsSecs", "draw_time_secs", reader)
                3 -> claimDeadlineTsSecs = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("claimDeadlineTsSecs", "claim_deadline", reader)
                4 -> rollTip = stringAdapter.fromJson(reader)
                5 -> maxWinnerCount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("maxWinnerCount", "max_winner_count", reader)
                6 -> winnerCount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("winnerCount", "winner_count", reader)
                7 -> participantCount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("participantCount", "participant_count", reader)
                8 -> myParticipantInfo = participantAdapter.fromJson(reader)
                9 -> winners = winnersAdapter.fromJson(reader)
                10 -> participateInConfirmTip = stringAdapter.fromJson(reader)
                11 -> cancelRollConfirmTip = stringAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the required checks, so a missing property is reported only after
        // the whole object has been consumed.
        reader.endObject()
        // An object lacking, say, winner_count passes the loop and then throws missingProperty for
        // winnerCount here, while nullable fields simply keep null.
        return Roll(
            status = status,
            drawTsSecs = drawTsSecs
                ?: throw Util.missingProperty("drawTsSecs", "draw_time", reader),
            remainingDrawTsSecs = remainingDrawTsSecs
                ?: throw Util.missingProperty("remainingDrawTsSecs", "draw_time_secs", reader),
            claimDeadlineTsSecs = claimDeadlineTsSecs
                ?: throw Util.missingProperty("claimDeadlineTsSecs", "claim_deadline", reader),
            rollTip = rollTip,
            maxWinnerCount = maxWinnerCount
                ?: throw Util.missingProperty("maxWinnerCount", "max_winner_count", reader),
            winnerCount = winnerCount
                ?: throw Util.missingProperty("winnerCount", "winner_count", reader),
            participantCount = participantCount
                ?: throw Util.missingProperty("participantCount", "participant_count", reader),
            myParticipantInfo = myParticipantInfo,
            winners = winners,
            participateInConfirmTip = participateInConfirmTip,
            cancelRollConfirmTip = cancelRollConfirmTip,
        )
    }

    override fun toJson(writer: JsonWriter, value_: Roll?) {
        // A null Roll is rejected rather than written, so callers needing JSON null must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key name is written on each call, in the same order as options, with nullable
        // values passed straight to the delegated adapters.
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("draw_time")
        longAdapter.toJson(writer, value_.drawTsSecs)
        writer.name("draw_time_secs")
        longAdapter.toJson(writer, value_.remainingDrawTsSecs)
        writer.name("claim_deadline")
        longAdapter.toJson(writer, value_.claimDeadlineTsSecs)
        writer.name("roll_tip")
        stringAdapter.toJson(writer, value_.rollTip)
        writer.name("max_winner_count")
        intAdapter.toJson(writer, value_.maxWinnerCount)
        writer.name("winner_count")
        intAdapter.toJson(writer, value_.winnerCount)
        writer.name("participant_count")
        intAdapter.toJson(writer, value_.participantCount)
        writer.name("participant")
        participantAdapter.toJson(writer, value_.myParticipantInfo)
        writer.name("win_user_list")
        winnersAdapter.toJson(writer, value_.winners)
        writer.name("participate_in_confirm_tip")
        stringAdapter.toJson(writer, value_.participateInConfirmTip)
        writer.name("cancel_participant_tip")
        stringAdapter.toJson(writer, value_.cancelRollConfirmTip)
        writer.endObject()
    }

    override fun toString(): String {
        // 26 is only the builder's starting capacity, matching the length of the result,
        // GeneratedJsonAdapter(Roll).
        return StringBuilder(26).append("GeneratedJsonAdapter(").append("Roll").append(')').toString()
    }
}
