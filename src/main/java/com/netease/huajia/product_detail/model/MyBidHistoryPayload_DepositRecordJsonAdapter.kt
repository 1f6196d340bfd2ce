/*
 * Converts MyBidHistoryPayload.DepositRecord to and from a JSON object with price, title and
 * created_at keys, which feed priceCents, title and createdTimeSecs. All three are required.
 * fromJson throws on a null value as soon as it is read, and on a missing key once the object has
 * ended, so no record is ever built from partial data. toJson writes the three keys in the same
 * order.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MyBidHistoryPayload_DepositRecordJsonAdapter(moshi: Moshi) : JsonAdapter<MyBidHistoryPayload.DepositRecord>()  {
    private val options: JsonReader.Options = JsonReader.Options.of("price", "title", "created_at")
    /**
     * This adapter is also used for created_at, since price and created_at are both Long values.
     */
    private val priceCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "priceCents")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): MyBidHistoryPayload.DepositRecord {
        var priceCents: Long? = null
        var title: String? = null
        var createdTimeSecs: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index follows the options order: price is 0, title is 1 and created_at is 2. A
            // -1 means an unknown key, which is skipped together with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> priceCents = priceCentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceCents", "price",
                    reader)
                1 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> createdTimeSecs = priceCentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdTimeSecs",
                    "created_at", reader)
            }
        }
        reader.endObject()
        // This is reached only after endObject. For example, an object with price and title but no
        // created_at fails here, naming createdTimeSecs and created_at.
        return MyBidHistoryPayload.DepositRecord(
            priceCents = priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            createdTimeSecs = createdTimeSecs ?: throw Util.missingProperty("createdTimeSecs", "created_at", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MyBidHistoryPayload.DepositRecord?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price")
        this.priceCentsAdapter.toJson(writer, value.priceCents)
        writer.name("title")
        this.titleAdapter.toJson(writer, value.title)
        writer.name("created_at")
        this.priceCentsAdapter.toJson(writer, value.createdTimeSecs)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 55 is the exact length of the built text: 20 + 1 + 33 + 1 characters.
        return  buildString(55) {
            append("GeneratedJsonAdapter")
            append('(')
            append("MyBidHistoryPayload.DepositRecord")
            append(')')
        }
    }
}
