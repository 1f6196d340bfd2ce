package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApplyRealnameDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApplyRealnameDetail>() {
    /**
     * Positions here match the when branches in fromJson; "reject_reason" maps to reason and
     * "type" to authType.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "realname", "idcard_no", "reject_reason",
            "type", "review_desc")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "realname")

    /**
     * Nullable adapter: a JSON null or an absent key leaves the value null instead of throwing.
     */
    private val optionalStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "reason")

    private val authTypeAdapter: JsonAdapter<ApplyRealnameDetail.AuthType?> =
            moshi.adapter(ApplyRealnameDetail.AuthType::class.java, emptySet(), "authType")

    public override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("ApplyRealnameDetail").append(')')
        }


    /**
     * Only status, realname and idCard are required; reason, authType and reviewDesc stay null
     * when absent or null.
     */
    public override fun fromJson(reader: JsonReader): ApplyRealnameDetail {
        var status: Int? = null
        var realname: String? = null
        var idCard: String? = null
        var reason: String? = null
        var authType: ApplyRealnameDetail.AuthType? = null
        var reviewDesc: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                        status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
                        reader)
                1 ->
                        realname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realname",
                    "realname", reader)
                2 ->
                        idCard = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("idCard",
                    "idcard_no", reader)
                3 -> reason = optionalStringAdapter.fromJson(reader)
                // The enum value is decoded by the AuthType adapter from the Moshi instance, so an
                // unknown value fails or maps according to that adapter.
                4 -> authType = authTypeAdapter.fromJson(reader)
                5 -> reviewDesc = optionalStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ApplyRealnameDetail(status = status ?: throw Util.missingProperty("status", "status", reader),
                realname = realname ?: throw Util.missingProperty("realname", "realname", reader),
                idCard = idCard ?: throw Util.missingProperty("idCard", "idcard_no", reader),
                reason = reason, authType = authType, authingDescriptionForHmt = reviewDesc)
    }


    /**
     * Null optional fields are still written, as explicit JSON nulls, so the keys always appear.
     */
    public override fun toJson(writer: JsonWriter, value_: ApplyRealnameDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        intAdapter.toJson(writer, java.lang.Integer.valueOf(value_.status))
        writer.name("realname")
        stringAdapter.toJson(writer, value_.realname)
        writer.name("idcard_no")
        stringAdapter.toJson(writer, value_.idCard)
        writer.name("reject_reason")
        optionalStringAdapter.toJson(writer, value_.reason)
        writer.name("type")
        authTypeAdapter.toJson(writer, value_.authType)
        writer.name("review_desc")
        optionalStringAdapter.toJson(writer, value_.authingDescriptionForHmt)
        writer.endObject()
    }
}
