/*
 * Converts SearchResultUser to and from a JSON object with four required keys. fromJson collects
 * the values in locals during one pass, then checks that each key appeared. toJson writes them
 * back in the same order.
 */
package com.netease.huajia.ui.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchResultUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchResultUser>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid",
            "name",
            "avatar",
            "followed")

    /**
     * A single String adapter is shared by uid, name and avatar.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    /**
     * The Boolean class is used for this lookup, and followed is typed Boolean? in fromJson, so a
     * JSON null can be caught by the elvis check below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "followed")

    override fun fromJson(reader: JsonReader): SearchResultUser {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var followed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                            reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                2 -> {
                    avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
                            "avatar", reader)
                }
                3 -> {
                    // Both true and false are accepted, but null throws, so followed is never left
                    // unset by a present key.
                    followed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followed",
                            "followed", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each remaining null means its key was absent. {"uid":"1","name":"a","followed":true} has
        // no avatar, so the avatar check throws.
        @Suppress("USELESS_ELVIS")
        return SearchResultUser(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
                followed = followed ?: throw Util.missingProperty("followed", "followed", reader)
        )
    }

    /**
     * A null SearchResultUser throws instead of writing JSON null; nullSafe() gives the tolerant
     * behaviour.
     */
    override fun toJson(writer: JsonWriter, value_: SearchResultUser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("followed")
        booleanAdapter.toJson(writer, value_.followed)
        writer.endObject()
    }

    /**
     * 38 = 21 for "GeneratedJsonAdapter(" + 16 for "SearchResultUser" + 1 for ")".
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SearchResultUser").append(')') }
}
