/*
 * Reads and writes IMMsgSyncedPeriodData as a JSON object with one key, synced_period_list. Its
 * array is delegated to a Moshi list adapter whose element adapter handles each IMMsgSyncedPeriod.
 * Parsing loops over the names, keeps the matched list, and skips every other entry. After the
 * object is closed, an absent key causes an error, and so does a JSON null.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IMMsgSyncedPeriodDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IMMsgSyncedPeriodData>() {
    /**
     * Index 0 from selectName means synced_period_list; -1 covers every other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("synced_period_list")

    private val syncedPeriodListAdapter: JsonAdapter<List<IMMsgSyncedPeriod>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, IMMsgSyncedPeriod::class.java),
            emptySet(),
            "syncedPeriodList",
        )

    override fun fromJson(reader: JsonReader): IMMsgSyncedPeriodData {
        // Null here marks that the key has not been seen yet, which the post-loop check depends
        // on.
        var syncedPeriodList: List<IMMsgSyncedPeriod>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the list read earlier, and a JSON null fails at
                    // once.
                    syncedPeriodList =
                        syncedPeriodListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "syncedPeriodList",
                            "synced_period_list",
                            reader,
                        )
                }

                -1 -> {
                    // The unknown name and then its value are skipped in this order, keeping the
                    // reader aligned for the next hasNext call.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IMMsgSyncedPeriodData(
            syncedPeriodList
                ?: throw Util.missingProperty(
                    "syncedPeriodList",
                    "synced_period_list",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: IMMsgSyncedPeriodData?,
    ) {
        // Null input is rejected; a caller that needs to write a null must use nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("synced_period_list")
        syncedPeriodListAdapter.toJson(writer, value_.syncedPeriodList)
        writer.endObject()
    }

    /**
     * The capacity 43 is 21 characters of prefix, 21 of class name and one parenthesis.
     */
    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("IMMsgSyncedPeriodData").append(')')
        }
}
