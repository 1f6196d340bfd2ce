/*
 * Converts UserSearchPayload to and from JSON with Moshi's streaming reader and writer. It handles
 * only the "user_list" key and hands each list element to the adapter Moshi resolves for
 * SearchResultUser.
 */
package com.netease.huajia.search_topic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserSearchPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserSearchPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_list"
    )

    /**
     * The parameterized List<SearchResultUser> type makes Moshi build a collection adapter that
     * applies the element adapter to each entry, so one bad user entry fails the whole payload.
     */
    private val usersAdapter: JsonAdapter<List<SearchResultUser>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SearchResultUser::class.java),
        emptySet(),
        "users"
    )

    override fun fromJson(reader: JsonReader): UserSearchPayload {
        reader.beginObject()
        var users: List<SearchResultUser>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An empty array gives an empty list, but null or a missing key throws, so
                    // users is never null on the result.
                    users = usersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "users", "user_list", reader
                    )
                }
            }
        }
        reader.endObject()
        return UserSearchPayload(users = users ?: throw Util.missingProperty("users", "user_list", reader))
    }

    override fun toJson(writer: JsonWriter, value: UserSearchPayload?) {
        // Null is rejected rather than written; callers who need it use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("user_list")
        usersAdapter.toJson(writer, value.users)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("UserSearchPayload").append(')')
    }
}
