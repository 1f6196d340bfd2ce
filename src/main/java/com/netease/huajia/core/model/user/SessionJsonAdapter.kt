/*
 * Converts a Session to and from a JSON object with the keys csrf_token, sid, user and yunxin,
 * handing each value to a nested adapter taken from the Moshi instance at construction. fromJson
 * collects values into locals while scanning keys in any order, skipping unknown ones, and builds
 * the Session only after the object closes. toJson writes all four keys in a fixed order.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class SessionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Session>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering
     * this list means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("csrf_token", "sid", "user",
            "yunxin")

    /**
     * This String adapter serves both csrf_token and sid.
     */
    private val csrfTokenAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "csrfToken")

    private val userAdapter: JsonAdapter<User> = moshi.adapter(User::class.java, emptySet(), "user")

    private val yunxinAdapter: JsonAdapter<YunxinLoginInfo> = moshi.adapter(YunxinLoginInfo::class.java,
            emptySet(), "yunxin")

    @Suppress("UNCHECKED_CAST")
    public override fun fromJson(reader: JsonReader): Session {
        var csrfToken: String? = null
        var sid: String? = null
        var user: User? = null
        var yunxin: YunxinLoginInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for any key not listed in options, so both the name
                    // and its whole value, nested objects included, are discarded.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required key throws here; an absent key is caught
                // after the loop by missingProperty. If a key repeats, the last value read wins.
                0 -> csrfToken = csrfTokenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("csrfToken",
                        "csrf_token", reader)
                1 -> sid = csrfTokenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sid", "sid", reader)
                2 -> user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
                // yunxin is optional: an explicit null or an absent key both leave the field null.
                3 -> yunxin = yunxinAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"sid":"a","user":{...}} with no csrf_token reaches this point with csrfToken
        // still null and throws missingProperty naming csrfToken and csrf_token.
        return Session(
                csrfToken = csrfToken ?: throw Util.missingProperty("csrfToken", "csrf_token", reader),
                sid = sid ?: throw Util.missingProperty("sid", "sid", reader),
                user = user ?: throw Util.missingProperty("user", "user", reader),
                yunxin = yunxin
        )
    }

    public override fun toJson(writer: JsonWriter, value: Session?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("csrf_token")
        csrfTokenAdapter.toJson(writer, value.csrfToken)
        writer.name("sid")
        csrfTokenAdapter.toJson(writer, value.sid)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("yunxin")
        // A null yunxin is passed on, so whether the key appears with a null value depends on the
        // writer's serializeNulls setting.
        yunxinAdapter.toJson(writer, value.yunxin)
        writer.endObject()
    }

    public override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Session").append(')')
        }
}
