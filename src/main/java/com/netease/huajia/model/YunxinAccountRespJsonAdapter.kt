/*
 * Reads and writes the response object that holds a user under the key user and account info under
 * the key yunxin, handing each nested object to the adapter Moshi returns for its type. fromJson
 * collects both values while scanning keys and checks for absence only after endObject, so both
 * keys are required but may appear in either order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class YunxinAccountRespJsonAdapter(moshi: Moshi) : JsonAdapter<YunxinAccountResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user", "yunxin")

    private val userAdapter: JsonAdapter<YunxinAccountUser> = moshi.adapter(YunxinAccountUser::class.java, emptySet(), "user")
    /**
     * The JSON key yunxin differs from the property name yunxinAccount, which is why both names
     * are passed to the error calls below.
     */
    private val infoAdapter: JsonAdapter<YunxinAccountInfo> = moshi.adapter(YunxinAccountInfo::class.java, emptySet(), "yunxinAccount")

    override fun toString(): String = "GeneratedJsonAdapter(YunxinAccountResp)"

    override fun fromJson(reader: JsonReader): YunxinAccountResp {
        reader.beginObject()

        var user: YunxinAccountUser? = null
        var yunxinAccount: YunxinAccountInfo? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it and its value
                -1 -> reader.skipName().also { reader.skipValue() }
                0 -> user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
                1 -> yunxinAccount = infoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("yunxinAccount", "yunxin", reader)
            }
        }
        reader.endObject()

        return YunxinAccountResp(
            user = user ?: throw Util.missingProperty("user", "user", reader),
            yunxinAccount = yunxinAccount ?: throw Util.missingProperty("yunxinAccount", "yunxin", reader)
        )
    }

    /**
     * A null response throws instead of writing JSON null; wrapping this adapter with nullSafe()
     * handles nullable values.
     */
    override fun toJson(writer: JsonWriter, resp: YunxinAccountResp?) {
        if (resp == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("user")
        userAdapter.toJson(writer, resp.user)
        writer.name("yunxin")
        infoAdapter.toJson(writer, resp.yunxinAccount)
        writer.endObject()
    }
}
