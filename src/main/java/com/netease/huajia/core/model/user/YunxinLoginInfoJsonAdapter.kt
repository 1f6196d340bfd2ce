/*
 * Converts YunxinLoginInfo to and from a JSON object with the keys accid and token. fromJson
 * requires accid to be present and non-null, while token may be null or missing, and unknown keys
 * are skipped. toJson writes both keys.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class YunxinLoginInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<YunxinLoginInfo>() {
    /**
     * Index 0 is accid and index 1 is token, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accid", "token")

    private val accidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "accid")

    private val tokenAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "token")

    @Suppress("UNCHECKED_CAST")
    public override fun fromJson(reader: JsonReader): YunxinLoginInfo {
        var accid: String? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null throws unexpectedNull here, and an absent accid throws
                // missingProperty when the object is built.
                0 -> accid = accidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accid", "accid", reader)
                // A repeated token key overwrites the earlier value, including with null.
                1 -> token = tokenAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return YunxinLoginInfo(
                accid = accid ?: throw Util.missingProperty("accid", "accid", reader),
                token = token
        )
    }

    public override fun toJson(writer: JsonWriter, value: YunxinLoginInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accid")
        accidAdapter.toJson(writer, value.accid)
        writer.name("token")
        // Whether a null token is written out depends on the writer's serializeNulls setting.
        tokenAdapter.toJson(writer, value.token)
        writer.endObject()
    }

    public override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("YunxinLoginInfo").append(')')
        }
}
