/*
 * Converts a JSON object with six string keys to a YunxinAccountInfo and back, using Moshi's
 * streaming reader and writer. fromJson matches each key to its position in the options table and
 * stores the decoded string in a nullable local. It builds the object only after the closing brace
 * has been read, so every key must appear with a non-null value. toJson writes the same six keys
 * in a fixed order through one shared String adapter. The key order in options must stay aligned
 * with the when branches in fromJson.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class YunxinAccountInfoJsonAdapter(moshi: Moshi) : JsonAdapter<YunxinAccountInfo>() {
    /**
     * selectName returns a key's position in this list, so index 0 is appkey and 5 is pk_cer_name;
     * reordering or inserting names here means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appkey", "accid",
        "guest_service_accid", "apns_cer_name", "token", "pk_cer_name")

    /**
     * One String adapter decodes and encodes all six fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appKey")

    override fun toString(): String = "GeneratedJsonAdapter(YunxinAccountInfo)"

    override fun fromJson(reader: JsonReader): YunxinAccountInfo {
        reader.beginObject()

        var appKey: String? = null
        var accid: String? = null
        var guestServiceAccId: String? = null
        var apns: String? = null
        var token: String? = null
        var pkcn: String? = null
        while (reader.hasNext()) {
            // A key seen twice keeps the later value, since each branch just reassigns its local;
            // an explicit JSON null for any known key throws at once instead of reaching the
            // missing-key check.
            when (reader.selectName(options)) {
                // Unknown name: skip it and its value
                -1 -> reader.skipName().also { reader.skipValue() }
                0 -> appKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appKey", "appkey", reader)
                1 -> accid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accid", "accid", reader)
                2 -> guestServiceAccId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("guestServiceAccId", "guest_service_accid", reader)
                3 -> apns = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apns", "apns_cer_name", reader)
                4 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                5 -> pkcn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pkcn", "pk_cer_name", reader)
            }
        }
        reader.endObject()

        // Missing keys are checked in argument order, so an empty object {} fails on appKey first.
        return YunxinAccountInfo(
            appKey = appKey ?: throw Util.missingProperty("appKey", "appkey", reader),
            accid = accid ?: throw Util.missingProperty("accid", "accid", reader),
            guestServiceAccId = guestServiceAccId ?: throw Util.missingProperty("guestServiceAccId", "guest_service_accid", reader),
            apns = apns ?: throw Util.missingProperty("apns", "apns_cer_name", reader),
            token = token ?: throw Util.missingProperty("token", "token", reader),
            pkcn = pkcn ?: throw Util.missingProperty("pkcn", "pk_cer_name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: YunxinAccountInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("appkey")
        stringAdapter.toJson(writer, value_.appKey)
        writer.name("accid")
        stringAdapter.toJson(writer, value_.accid)
        writer.name("guest_service_accid")
        stringAdapter.toJson(writer, value_.guestServiceAccId)
        writer.name("apns_cer_name")
        stringAdapter.toJson(writer, value_.apns)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("pk_cer_name")
        stringAdapter.toJson(writer, value_.pkcn)
        writer.endObject()
    }
}
