/*
 * Reads and writes UnblockUserPayload as a JSON object whose only recognised key, unblocked_user,
 * holds a user object. That object is handed to the UserForBlock adapter obtained from Moshi.
 * fromJson skips any other key and fails if the user is null or absent, and toJson writes the one
 * key back.
 */
package com.netease.huajia.block_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UnblockUserPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<UnblockUserPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("unblocked_user")

    private val blockedUserAdapter: JsonAdapter<UserForBlock> = moshi.adapter(UserForBlock::class.java, emptySet(), "blockedUser")

    @OptIn(ExperimentalStdlibApi::class)
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("UnblockUserPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): UnblockUserPayload {
        var blockedUser: UserForBlock? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected at once; if unblocked_user appears twice,
                    // the later value overwrites the earlier one.
                    blockedUser = blockedUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blockedUser", "unblocked_user", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object that never contained unblocked_user reaches this point with blockedUser still
        // null and fails here with a missing-property error.
        return UnblockUserPayload(
            blockedUser = blockedUser ?: throw Util.missingProperty("blockedUser", "unblocked_user", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UnblockUserPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("unblocked_user")
        blockedUserAdapter.toJson(writer, value_.blockedUser)
        writer.endObject()
    }
}
