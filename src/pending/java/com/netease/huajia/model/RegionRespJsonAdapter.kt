/*
 * Converts RegionResp to and from a JSON object whose only recognised key is "region", which holds
 * an array of Region. A List<Region> adapter built from a parameterized type is obtained from
 * Moshi once and reused for every call. Reading keeps the array and skips all other keys; the
 * property is required, so both a missing key and a null value end in JsonDataException.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RegionRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegionResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("region")

    /**
     * The parameterized List<Region> type lets Moshi pick its collection adapter, which delegates
     * each element to the Region adapter.
     */
    private val listOfRegionAdapter: JsonAdapter<List<Region>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Region::class.java), emptySet(), "regions")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RegionResp").append(')')
    }

    override fun fromJson(reader: JsonReader): RegionResp {
        var regions: List<Region>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws immediately, while an empty array [] is accepted and
                    // yields an empty list.
                    regions = listOfRegionAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'regions' was null at ${reader.path}")
                }
                -1 -> {
                    // Keys other than "region" are consumed and ignored, so extra fields from the
                    // server do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The reader path in the message locates the object that lacked "region".
        return RegionResp(
            regions = regions ?: throw JsonDataException("Required property 'regions' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: RegionResp?) {
        // Null is refused; nullSafe() must be used to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("region")
        listOfRegionAdapter.toJson(writer, value.regions)
        writer.endObject()
    }
}
