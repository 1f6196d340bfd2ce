/*
 * Converts CommissionInvitationMsgData to and from a JSON object with snake_case keys, using
 * Moshi's streaming reader and writer. fromJson reads each known key into its own nullable local
 * variable and skips unknown keys. It builds the object only after the closing brace, so required
 * fields are checked once, at the end. toJson always writes all six keys in a fixed order. Each
 * value goes through one of three adapters taken from the Moshi instance in the constructor.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionInvitationMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionInvitationMsgData>() {
    /**
     * The position of each name is the index that selectName returns, so the branches in fromJson
     * must stay in this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("commission_id", "title",
        "deadline", "min_budget", "max_budget", "cover_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "commissionId")

    /**
     * Shared by deadline, min_budget and max_budget; the boxed Long type lets a JSON null come
     * back as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "deadlineTsSecs")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "coverUrl")

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CommissionInvitationMsgData").append(')')
    }

    override fun fromJson(reader: JsonReader): CommissionInvitationMsgData {
        var commissionId: String? = null
        var title: String? = null
        var deadlineTsSecs: Long? = null
        var minBudgetCents: Long? = null
        var maxBudgetCents: Long? = null
        var coverUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null for a required string fails here with unexpectedNull,
                // which differs from the missingProperty error raised when the key is absent; a
                // repeated key simply overwrites the earlier value.
                0 -> commissionId = this.stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("commissionId",
                    "commission_id", reader)
                1 -> title = this.stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("title", "title",
                    reader)
                2 -> deadlineTsSecs = this.nullableLongAdapter.fromJson(reader)
                3 -> minBudgetCents = this.nullableLongAdapter.fromJson(reader)
                4 -> maxBudgetCents = this.nullableLongAdapter.fromJson(reader)
                5 -> coverUrl = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only here, after the whole object is consumed, so input like
        // {"title":"a"} is read fully and then fails on commission_id.
        return CommissionInvitationMsgData(
                commissionId = commissionId ?:
                throw Util.missingProperty("commissionId", "commission_id",
                    reader),
                title = title ?: throw Util.missingProperty("title",
                    "title", reader),
                deadlineTsSecs = deadlineTsSecs, minBudgetCents = minBudgetCents,
                maxBudgetCents = maxBudgetCents, coverUrl = coverUrl)
    }

    override fun toJson(writer: JsonWriter, value_: CommissionInvitationMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commission_id")
        this.stringAdapter.toJson(writer, value_.commissionId)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("deadline")
        this.nullableLongAdapter.toJson(writer, value_.deadlineTsSecs)
        writer.name("min_budget")
        this.nullableLongAdapter.toJson(writer, value_.minBudgetCents)
        writer.name("max_budget")
        this.nullableLongAdapter.toJson(writer, value_.maxBudgetCents)
        writer.name("cover_url")
        this.nullableStringAdapter.toJson(writer, value_.coverUrl)
        writer.endObject()
    }
}
