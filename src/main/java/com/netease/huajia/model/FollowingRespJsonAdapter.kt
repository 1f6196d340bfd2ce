/*
 * Reads and writes FollowingResp as a JSON object with one required key, followings, whose array
 * is passed to Moshi's adapter for List<Following>. fromJson skips every other key and builds the
 * response only after the object closes, and toJson writes the list back under the same key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class FollowingRespJsonAdapter(moshi: Moshi) : JsonAdapter<FollowingResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("followings")
    private val followingsAdapter: JsonAdapter<List<Following>> = moshi.adapter(Types.newParameterizedType(List::class.java, Following::class.java), emptySet(), "followings")

    override fun fromJson(reader: JsonReader): FollowingResp {
        var followings: List<Following>? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here straight away, while an empty array is accepted as an
                // empty list.
                0 -> followings = followingsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("followings", "followings", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // followings is still null here only if the key never appeared in the object.
        return FollowingResp(
            followings ?: throw Util.missingProperty("followings", "followings", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FollowingResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("followings")
        followingsAdapter.toJson(writer, value_.followings)
        writer.endObject()
    }

    /**
     * 35 is 21 characters of prefix, plus 13 for FollowingResp, plus 1 for the closing bracket.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("FollowingResp").append(')')
    }
}
