/*
 * Maps UserWallConfig to and from JSON, where its single required Boolean is stored under "perm".
 * fromJson loops over the object's members, discards any other key and lets a repeated "perm"
 * overwrite the earlier one. It throws if the key is absent or null. toJson writes just that key.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserWallConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserWallConfig>() {
    /**
     * selectName returns 0 for "perm" and -1 for every other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("perm")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "editable")

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): UserWallConfig {
        var editable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here ends parsing with an exception instead of leaving editable
                    // unset.
                    editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable",
                        "perm", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserWallConfig(
            editable = editable ?: throw Util.missingProperty("editable", "perm", reader)
        )
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: UserWallConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("perm")
        booleanAdapter.toJson(writer, value.editable)
        writer.endObject()
    }

    /**
     * 36 is the exact length of the label: 21 + 14 + 1.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("UserWallConfig").append(')')
    }
}
