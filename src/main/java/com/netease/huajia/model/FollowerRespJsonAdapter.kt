/*
 * Reads and writes FollowerResp as a JSON object with one required key, followers, whose array is
 * passed to Moshi's adapter for List<Follower>. fromJson skips every other key and builds the
 * response only after the object closes, and toJson writes the list under the same key.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class FollowerRespJsonAdapter(moshi: Moshi) : JsonAdapter<FollowerResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("followers")
    private val followersAdapter: JsonAdapter<List<Follower>> = moshi.adapter(Types.newParameterizedType(List::class.java, Follower::class.java), emptySet(), "followers")

    override fun fromJson(reader: JsonReader): FollowerResp {
        var followers: List<Follower>? = null
        reader.beginObject()
        loop@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here straight away, while an empty array is accepted as an
                // empty list.
                0 -> followers = followersAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("followers", "followers", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // followers is still null at this point only if the key never appeared.
        return FollowerResp(
            followers ?: throw Util.missingProperty("followers", "followers", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FollowerResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("followers")
        followersAdapter.toJson(writer, value_.followers)
        writer.endObject()
    }

    /**
     * 34 is 21 characters of prefix, plus 12 for FollowerResp, plus 1 for the closing bracket.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("FollowerResp").append(')')
    }
}
