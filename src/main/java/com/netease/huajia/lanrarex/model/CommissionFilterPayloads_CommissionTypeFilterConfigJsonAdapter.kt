/*
 * Converts CommissionFilterPayloads.CommissionTypeFilterConfig to and from a JSON object. Its only
 * recognised key, labels, holds a list of CommissionTypeFilterOption that one nested list adapter
 * reads and writes. Other keys are skipped on input.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommissionFilterPayloads_CommissionTypeFilterConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommissionFilterPayloads.CommissionTypeFilterConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("labels")

    private val projectTypeTagsAdapter:
            JsonAdapter<List<CommissionTypeFilterOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CommissionTypeFilterOption::class.java), emptySet(), "projectTypeTags")

    override fun fromJson(reader: JsonReader): CommissionFilterPayloads.CommissionTypeFilterConfig {
        var _reader = reader
        var projectTypeTags: List<CommissionTypeFilterOption>? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                // labels is required. A null value throws here at once, and a key that never
                // appears makes the constructor call below throw missingProperty after endObject.
                0 -> projectTypeTags = projectTypeTagsAdapter.fromJson(_reader) ?: throw
                Util.unexpectedNull("projectTypeTags", "labels", _reader)
            }
        }
        _reader.endObject()
        // If labels appears more than once, the last list read is the one passed to the
        // constructor.
        return CommissionFilterPayloads.CommissionTypeFilterConfig(
            projectTypeTags = projectTypeTags ?: throw
            Util.missingProperty("projectTypeTags", "labels", _reader)
        )
    }


    override fun toJson(writer: JsonWriter,
                        value_: CommissionFilterPayloads.CommissionTypeFilterConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output always has exactly one key, labels, whatever keys the input had.
        writer.beginObject()
        writer.name("labels")
        projectTypeTagsAdapter.toJson(writer, value_.projectTypeTags)
        writer.endObject()
    }

    /**
     * 73 = 21 for GeneratedJsonAdapter( + 51 for the nested class name + 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(73) {
        append("GeneratedJsonAdapter(").append("CommissionFilterPayloads.CommissionTypeFilterConfig").append(')')
    }
}
