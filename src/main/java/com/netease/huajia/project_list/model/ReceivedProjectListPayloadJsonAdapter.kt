/*
 * Reads and writes the received-project list payload as a JSON object whose "orders" key holds a
 * list of ReceivedProject and whose "extra" key holds an Extra object. Two nested adapters are
 * obtained from Moshi once, at construction, and do the per-value work. fromJson only matches
 * keys, collects both values and checks that each one arrived non-null. Both keys are required: an
 * absent or null value ends parsing with a JsonDataException.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReceivedProjectListPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReceivedProjectListPayload>() {
    /**
     * Each key's position here is the index that selectName returns, so 0 must stay "orders" and 1
     * must stay "extra"; reordering this list without changing the when branches would swap the
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orders", "extra")

    private val projectsAdapter: JsonAdapter<List<ReceivedProject>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ReceivedProject::class.java),
            emptySet(), "projects"
        )

    private val extraAdapter: JsonAdapter<ReceivedProjectListPayload.Extra> =
        moshi.adapter(
            ReceivedProjectListPayload.Extra::class.java, emptySet(),
            "extra"
        )

    override fun fromJson(reader: JsonReader): ReceivedProjectListPayload {
        var p0: List<ReceivedProject>? = null
        var p1: ReceivedProjectListPayload.Extra? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    p0 = this.projectsAdapter.fromJson(reader)
                    if (p0 == null) {
                        val unexpectedNull: JsonDataException =
                            Util.unexpectedNull("projects", "orders", reader)
                        throw unexpectedNull
                    }
                }

                1 -> {
                    p1 = this.extraAdapter.fromJson(reader)
                    if (p1 == null) {
                        val unexpectedNull2: JsonDataException =
                            Util.unexpectedNull("extra", "extra", reader)
                        throw unexpectedNull2
                    }
                }

                -1 -> {
                    // Unknown keys and their values, including nested objects, are consumed so the
                    // loop can move on; for example {"orders":[],"foo":1,"extra":{}} still parses.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key seen twice keeps its last value, and the checks run after endObject so that an
        // absent key is reported as well as a null one.
        if (p0 != null) {
            return ReceivedProjectListPayload(p0, p1 ?: throw Util.missingProperty(
                "extra",
                "extra",
                reader
            ))
        } else {
            val missingProperty: JsonDataException =
                Util.missingProperty("projects", "orders", reader)
            throw missingProperty
        }
    }

    override fun toJson(writer: JsonWriter, v: ReceivedProjectListPayload?) {
        if (v == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orders")
        this.projectsAdapter.toJson(writer, v.projects)
        writer.name("extra")
        this.extraAdapter.toJson(writer, v.extra)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(")
            append("ReceivedProjectListPayload")
            append(')')
        }
}
