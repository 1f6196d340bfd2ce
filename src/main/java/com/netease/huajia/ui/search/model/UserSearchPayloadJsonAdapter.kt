/*
 * Reads and writes UserSearchPayload as a JSON object with one user_list key. fromJson scans the
 * keys, passes user_list to a Moshi adapter for List<SearchResultUser> and skips the rest, so
 * {"user_list":[],"page":2} gives an empty users list. toJson writes only that key.
 */
package com.netease.huajia.ui.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class UserSearchPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<UserSearchPayload>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("user_list")

    private val usersAdapter: JsonAdapter<List<SearchResultUser>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SearchResultUser::class.java),
            emptySet(), "users")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("UserSearchPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): UserSearchPayload {
        // This stays null until user_list is read, which lets the end of fromJson tell a missing
        // key from a present one.
        var users: List<SearchResultUser>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    users = usersAdapter.fromJson(reader)
                    if (users == null) {
                        throw Util.unexpectedNull("users", "user_list", reader)
                    }
                }
                -1 -> {
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserSearchPayload(
            users = users ?: throw Util.missingProperty("users", "user_list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserSearchPayload?) {
        // A null payload is refused, so callers that need null output must wrap this adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_list")
        usersAdapter.toJson(writer, value.users)
        writer.endObject()
    }
}
