/*
 * Converts ArtistInfo to and from a JSON object with required uid, accid and name strings and an
 * optional avatar string. One non-null string adapter serves all three required keys, and a
 * separate nullable one serves avatar; both come from Moshi once, when this adapter is built.
 * fromJson holds values in locals and validates them only after the object ends. toJson writes the
 * four keys in the same order as the options list.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtistInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistInfo>() {
    /**
     * selectName returns 0 to 3 in this order, matching the branches in fromJson, and -1 for any
     * other key, which is then skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "accid", "name", "avatar")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    private val optionalStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "avatar")

    /**
     * 32 is the exact length of the result: 21 + 10 + 1.
     */
    public override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("ArtistInfo").append(')')
        }


    public override fun fromJson(reader: JsonReader): ArtistInfo {
        var uid: String? = null
        var accid: String? = null
        var name: String? = null
        var avatar: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                        uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                        reader)
                1 ->
                        accid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accid",
                    "accid", reader)
                2 ->
                        name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                // avatar may be absent or null and stays null either way, with no error.
                3 -> avatar = optionalStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Missing required keys are reported in argument order, so an object lacking both accid
        // and name fails on accid.
        return ArtistInfo(uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            accid = accid ?: throw Util.missingProperty("accid", "accid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader), avatar = avatar)
    }


    public override fun toJson(writer: JsonWriter, value_: ArtistInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("accid")
        stringAdapter.toJson(writer, value_.accid)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        optionalStringAdapter.toJson(writer, value_.avatar)
        writer.endObject()
    }
}
