/*
 * Reads and writes LoginPopupsResp as a JSON object with one known key, "login_pop". The value
 * under that key is handed to the LoginPopupsModel adapter looked up from Moshi, so nested parsing
 * follows that adapter's rules.
 */
package com.netease.huajia.core.model.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LoginPopupsRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginPopupsResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("login_pop")

    /**
     * The adapter is resolved once here and reused for every read and write.
     */
    private val nullableLoginPopupsModelAdapter: JsonAdapter<LoginPopupsModel?> =
            moshi.adapter<LoginPopupsModel?>(LoginPopupsModel::class.java, emptySet(),
            "loginPopupsModel")

    override fun fromJson(reader: JsonReader): LoginPopupsResp {
        var loginPopupsModel: LoginPopupsModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An empty object, or one without "login_pop", yields a LoginPopupsResp whose model is
            // null.
            when (reader.selectName(options)) {
                0 -> loginPopupsModel = nullableLoginPopupsModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LoginPopupsResp(
                loginPopupsModel = loginPopupsModel,
        )
    }

    /**
     * Unlike a missing key on reading, a null response object throws here instead of being emitted
     * as JSON null.
     */
    override fun toJson(writer: JsonWriter, `value_`: LoginPopupsResp?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("login_pop")
        nullableLoginPopupsModelAdapter.toJson(writer, `value_`.loginPopupsModel)
        writer.endObject()
    }

    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LoginPopupsResp")
            .append(')')
    }
}
