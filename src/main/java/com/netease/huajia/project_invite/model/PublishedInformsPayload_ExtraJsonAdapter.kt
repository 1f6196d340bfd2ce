/*
 * Maps the extra object to Extra, whose single field table_list is optional: an absent key and an
 * explicit null both leave tableList null, and unknown keys are skipped. Writing always emits
 * table_list, passing null to the list adapter when the list is null.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PublishedInformsPayload_ExtraJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublishedInformsPayload.Extra>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "table_list"
    )

    /**
     * The list type is nullable, so no null check follows its reads here; each element goes
     * through Moshi's adapter for TableItem.
     */
    private val tableListAdapter = moshi.adapter<List<PublishedInformsPayload.TableItem>?>(
        Types.newParameterizedType(List::class.java, PublishedInformsPayload.TableItem::class.java),
        emptySet(),
        "tableList"
    )

    /**
     * Example: {"table_list":null,"x":1} returns Extra(tableList = null), with x skipped.
     */
    override fun fromJson(reader: JsonReader): PublishedInformsPayload.Extra {
        var tableList: List<PublishedInformsPayload.TableItem>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tableList = tableListAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return PublishedInformsPayload.Extra(
            tableList = tableList,
        )
    }

    override fun toJson(writer: JsonWriter, value: PublishedInformsPayload.Extra?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("table_list")
        tableListAdapter.toJson(writer, value.tableList)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PublishedInformsPayload.Extra)"
}
