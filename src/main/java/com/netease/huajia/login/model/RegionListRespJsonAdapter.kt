/*
 * Converts RegionListResp to and from a JSON object whose single key, region, holds an array of
 * Region objects. Element parsing goes to a list adapter that Moshi resolves for List<Region>.
 */
package com.netease.huajia.login.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RegionListRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegionListResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("region")

    /**
     * The last argument is the property name used in error messages, which is the Kotlin name
     * regions, while the JSON key is region.
     */
    private val listOfRegionAdapter: JsonAdapter<List<Region>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Region::class.java), emptySet(),
            "regions")

    override fun fromJson(reader: JsonReader): RegionListResp {
        var regions: List<Region>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> regions = listOfRegionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("regions", "region", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing region key throws a missing-property error here, and an explicit null already
        // threw in branch 0, so the list passed on is never null.
        return RegionListResp(
            regions = regions ?: throw Util.missingProperty("regions", "region", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RegionListResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("region")
        listOfRegionAdapter.toJson(writer, value.regions)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RegionListResp)"
}
