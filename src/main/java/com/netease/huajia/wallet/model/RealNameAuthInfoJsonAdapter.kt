/*
 * Converts RealNameAuthInfo to and from a JSON object with the keys realname, idcard_no and
 * status. Reading matches each key through options and decodes the two strings with one shared
 * String adapter. It decodes status with a VerificationStatus adapter from the same Moshi instance
 * and skips any other key. Writing emits the three keys in that order.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import app.status2.VerificationStatus

@Suppress("unused")
class RealNameAuthInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RealNameAuthInfo>() {
    /**
     * Positions 0, 1 and 2 here select realName, idCardNo and status in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("realname", "idcard_no", "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "realName")

    private val statusAdapter: JsonAdapter<VerificationStatus> =
            moshi.adapter(VerificationStatus::class.java, emptySet(), "status")

    @Suppress("DefaultLocale")
    override fun fromJson(reader: JsonReader): RealNameAuthInfo {
        var realName: String? = null
        var idCardNo: String? = null
        // All three start null and none is required, so an empty object gives
        // RealNameAuthInfo(null, null, null).
        var status: VerificationStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    realName = stringAdapter.fromJson(reader)
                }
                1 -> {
                    idCardNo = stringAdapter.fromJson(reader)
                }
                2 -> {
                    status = statusAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its value are skipped, so an unknown nested object
                    // is passed over whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RealNameAuthInfo(realName = realName, idCardNo = idCardNo, status = status)
    }

    override fun toJson(writer: JsonWriter, value_: RealNameAuthInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("realname")
        stringAdapter.toJson(writer, value_.realName)
        writer.name("idcard_no")
        stringAdapter.toJson(writer, value_.idCardNo)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    /**
     * 38 matches the length of GeneratedJsonAdapter(RealNameAuthInfo): 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RealNameAuthInfo").append(')') }
}
