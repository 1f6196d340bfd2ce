/*
 * Converts HomeProductsDb.ListReadRecord to and from a JSON object with one key,
 * pending_report_read_item_ids, and hands the list itself to a Moshi List<String> adapter. Reading
 * scans every name, skips unknown ones, and fails if the key is absent or its value is null.
 * Writing rejects a null record.
 */
package com.netease.huajia.home_products.db

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class HomeProductsDb_ListReadRecordJsonAdapter(moshi: Moshi) :
    JsonAdapter<HomeProductsDb.ListReadRecord>() {
    /**
     * selectName returns index 0 for this single name.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("pending_report_read_item_ids")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "pendingReportReadItemIds")

    override fun fromJson(reader: JsonReader): HomeProductsDb.ListReadRecord {
        var pendingReportReadItemIds: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Names not in options give -1. Both the name and its value are skipped, so extra
            // fields do not break parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null raises unexpectedNull. If the key appears twice, the
                    // last value wins.
                    pendingReportReadItemIds = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("pendingReportReadItemIds",
                            "pending_report_read_item_ids", reader)
                }
            }
        }
        reader.endObject()
        // If the key never appeared, the local is still null and missingProperty is thrown.
        return HomeProductsDb.ListReadRecord(
            pendingReportReadItemIds = pendingReportReadItemIds ?: throw
                Util.missingProperty("pendingReportReadItemIds",
                    "pending_report_read_item_ids", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: HomeProductsDb.ListReadRecord?) {
        if (value == null) {
            // A null record is refused here; the message tells callers to wrap the adapter in
            // nullSafe to write nulls.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pending_report_read_item_ids")
        listOfStringAdapter.toJson(writer, value.pendingReportReadItemIds)
        writer.endObject()
    }

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("HomeProductsDb.ListReadRecord").append(')') }

}
