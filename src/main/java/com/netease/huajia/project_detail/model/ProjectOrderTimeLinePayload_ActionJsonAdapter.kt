/*
 * Converts an Action between JSON and Kotlin, where name and url are both required strings.
 * fromJson reads the keys in any order into nullable locals and skips keys it does not know. After
 * the object closes, it checks that both were set. toJson always writes name before url.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

import com.netease.huajia.project_detail.model.ProjectOrderTimeLinePayload.Action

public class ProjectOrderTimeLinePayload_ActionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Action>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "url")

    /**
     * A single String adapter serves both keys, because they share a type and neither one accepts
     * null.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "name")

    override fun fromJson(reader: JsonReader): Action {
        var name: String? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for name fails right away through unexpectedNull, without
                    // waiting for the end-of-object check.
                    name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name",
                            reader)
                }

                1 -> {
                    url = stringAdapter.fromJson(reader) ?: throw unexpectedNull("url", "url",
                            reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"url":"u"} the loop leaves name null, so missingProperty throws for name before url
        // is ever checked.
        return Action(
            name = name ?: throw missingProperty("name", "name", reader),
            url = url ?: throw missingProperty("url", "url", reader),
            )
    }

    override fun toJson(writer: JsonWriter, value: Action?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    /**
     * 56 = 21 for the prefix + 34 for ProjectOrderTimeLinePayload.Action + 1 for the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(56) {
            append("GeneratedJsonAdapter(").append("ProjectOrderTimeLinePayload.Action")
                    .append(')')
        }
}
