/*
 * Converts QiYuLAccount to and from JSON with Moshi. fromJson matches each key against the options
 * table, stores the value in a nullable local, and builds the account only after the object
 * closes, so the order of keys in the input does not matter. Required fields fail when they are
 * absent or explicitly null, and unknown keys are skipped. toJson writes all five keys in a fixed
 * order through the same per-type adapters.
 */
package com.netease.gapd.qiyukf.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class QiYuLAccountJsonAdapter(moshi: Moshi) : JsonAdapter<QiYuLAccount>() {
    /**
     * The index order here is what selectName returns, so the when branches 0 to 4 must follow it.
     */
    private val options =
        JsonReader.Options.of("auth_token", "auth_user", "tags", "vip_level", "group_id")

    /**
     * Shared by both auth_token and auth_user.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "authToken")
    private val listOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "tags"
        )
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "vipLevel")
    /**
     * Boxed Long type so group_id can carry null.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "groupId")

    override fun fromJson(reader: JsonReader): QiYuLAccount {
        var authToken: String? = null
        var authUser: String? = null
        var tags: List<String>? = null
        var vipLevel: Int? = null
        var groupId: Long? = null
        reader.beginObject()
        // For {"auth_token":"a","auth_user":"b","vip_level":3} the loop fills three locals and
        // leaves tags and groupId null.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> authToken =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "authToken", "auth_token",
                        reader
                    )
                1 -> authUser =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "authUser", "auth_user",
                        reader
                    )
                2 -> tags = listOfStringAdapter.fromJson(reader)
                3 -> vipLevel =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "vipLevel", "vip_level",
                        reader
                    )
                4 -> groupId = longAdapter.fromJson(reader)
                -1 -> {
                    // The key is not in options (selectName gave -1), so both the name and the
                    // value are dropped to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing vip_level, for instance, throws here rather than defaulting to zero.
        return QiYuLAccount(
            authToken = authToken ?: throw Util.missingProperty("authToken", "auth_token", reader),
            authUser = authUser ?: throw Util.missingProperty("authUser", "auth_user", reader),
            tags = tags,
            vipLevel = vipLevel ?: throw Util.missingProperty("vipLevel", "vip_level", reader),
            groupId = groupId
        )
    }

    override fun toJson(writer: JsonWriter, value: QiYuLAccount?) {
        // Null is rejected here; a caller that needs null output must wrap the adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("auth_token")
        stringAdapter.toJson(writer, value.authToken)
        writer.name("auth_user")
        stringAdapter.toJson(writer, value.authUser)
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value.tags)
        writer.name("vip_level")
        intAdapter.toJson(writer, value.vipLevel)
        writer.name("group_id")
        longAdapter.toJson(writer, value.groupId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "QiYuLAccount" + ")"
    }
}
