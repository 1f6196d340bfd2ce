/*
 * Converts UserDetailResp to and from JSON by handing the "user" and "extra" values to adapters
 * that Moshi supplies for UserDetail and Extra. fromJson keeps both values in nullable locals
 * while it scans the object, and it skips unknown names. Afterwards it demands that user was set.
 * extra may be absent or null. toJson writes both keys in order and delegates each value to the
 * matching adapter.
 */
package com.netease.huajia.model.userdetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDetailRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDetailResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user",
        "extra")

    private val userAdapter: JsonAdapter<UserDetail> = moshi.adapter(UserDetail::class.java,
        emptySet(), "user")

    private val extraAdapter: JsonAdapter<UserDetailResp.Extra?> =
        moshi.adapter(UserDetailResp.Extra::class.java, emptySet(), "extra")

    override fun fromJson(reader: JsonReader): UserDetailResp {
        // user is nullable only while reading, so that its absence can be detected once the loop
        // ends.
        var user: UserDetail? = null
        var extra: UserDetailResp.Extra? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "user": null fails here at once, whereas "extra": null is accepted
                // and simply stored.
                0 -> user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
                        "user", reader)

                1 -> extra = extraAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "user" never appeared, user is still null and missingProperty throws, so an input
        // such as {"extra":{}} fails even though it is otherwise well-formed.
        return UserDetailResp(
            user = user ?: throw Util.missingProperty("user", "user", reader),
            extra = extra
        )
    }

    override fun toJson(writer: JsonWriter, value: UserDetailResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("extra")
        extraAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("UserDetailResp").append(')')
    }
}
