/*
 * Converts HmtRealNameAuthPreviewPayload to and from a JSON object with the keys realname_auth and
 * tips. The nested auth object goes through Moshi's RealNameAuthInfo adapter, and tips goes
 * through a List<String> adapter built with Types. fromJson accepts realname_auth being absent but
 * throws when tips is null or missing, and it skips unknown keys. toJson writes both keys in a
 * fixed order.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HmtRealNameAuthPreviewPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HmtRealNameAuthPreviewPayload>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("realname_auth", "tips")

    private val realNameAuthInfoAdapter: JsonAdapter<RealNameAuthInfo?> =
            moshi.adapter(RealNameAuthInfo::class.java, emptySet(),
            "realNameAuth")

    /**
     * Types.newParameterizedType keeps the String element type, so Moshi looks up an adapter for a
     * list of strings rather than for a raw List.
     */
    private val tipsAdapter: JsonAdapter<List<String>> =
            moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "tips")

    override fun fromJson(reader: JsonReader): HmtRealNameAuthPreviewPayload {
        var realNameAuth: RealNameAuthInfo? = null
        var tips: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so the adapter's result is kept as is and an absent
                // realname_auth key leaves the field null.
                0 -> realNameAuth = realNameAuthInfoAdapter.fromJson(reader)
                1 -> tips = tipsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tips",
                        "tips", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty tips array passes, because only a null or absent tips value is rejected.
        return HmtRealNameAuthPreviewPayload(
                realNameAuth = realNameAuth,
                tips = tips ?: throw Util.missingProperty("tips", "tips", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: HmtRealNameAuthPreviewPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("realname_auth")
        realNameAuthInfoAdapter.toJson(writer, value.realNameAuth)
        writer.name("tips")
        tipsAdapter.toJson(writer, value.tips)
        writer.endObject()
    }

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("HmtRealNameAuthPreviewPayload").append(')')
    }
}
