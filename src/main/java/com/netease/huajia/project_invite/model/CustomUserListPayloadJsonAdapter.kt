/*
 * Decodes and encodes CustomUserListPayload, resolving a List<CustomTagUser> adapter through Moshi
 * so that each element goes through the registered CustomTagUser adapter. fromJson reads the keys
 * in any order into nullable locals and skips unknown ones. Only after the object closes does it
 * check that user_list and has_more were present; user_count may be absent or null. toJson writes
 * all three keys.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CustomUserListPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<CustomUserListPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_list", "user_count", "has_more")

    /**
     * The parameterized type lets Moshi pick the element adapter; a JSON null list is rejected
     * rather than treated as empty.
     */
    private val userListAdapter =
        moshi.adapter<List<CustomTagUser>>(
            Types.newParameterizedType(List::class.java, CustomTagUser::class.java), emptySet(), "userList"
        )

    /**
     * Boxed Int type, so a JSON null for user_count yields null instead of failing.
     */
    private val userCountAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "userCount")

    private val hasMoreAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): CustomUserListPayload {
        reader.beginObject()
        var userList: List<CustomTagUser>? = null
        var userCount: Int? = null
        var hasMore: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    userList =
                        userListAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("userList", "user_list", reader)
                1 -> userCount = userCountAdapter.fromJson(reader)
                // A null has_more is rejected at once, while a missing one is caught only after
                // the loop.
                2 ->
                    hasMore =
                        hasMoreAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The required checks come after endObject, so a missing key is reported only once the
        // whole object has been consumed.
        reader.endObject()
        return CustomUserListPayload(
            userList = userList ?: throw Util.missingProperty("userList", "user_list", reader),
            userCount = userCount,
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: CustomUserListPayload?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("user_list")
        userListAdapter.toJson(writer, value.userList)
        writer.name("user_count")
        userCountAdapter.toJson(writer, value.userCount)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value.hasMore)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(CustomUserListPayload)"
}
