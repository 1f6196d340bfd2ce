/*
 * Converts UserGradeConfig to and from a JSON object holding one required Boolean under "perm".
 * fromJson reads keys until the object ends, ignores unknown ones and keeps the last "perm" seen.
 * It fails if that key never appeared or was null. toJson writes that single key.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserGradeConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserGradeConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("perm")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "editable")

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): UserGradeConfig {
        // Null until "perm" is read, which lets the check after the loop detect an absent key.
        var editable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    editable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("editable",
                        "perm", reader)
                }
                -1 -> {
                    // Skipping both the name and its value leaves the reader positioned at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserGradeConfig(
            editable = editable ?: throw Util.missingProperty("editable", "perm", reader)
        )
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: UserGradeConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("perm")
        booleanAdapter.toJson(writer, value.editable)
        writer.endObject()
    }

    /**
     * 37 equals the length of the label: 21 + 15 + 1.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("UserGradeConfig").append(')')
    }
}
