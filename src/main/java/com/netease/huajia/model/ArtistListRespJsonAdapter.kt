/*
 * Converts ArtistListResp to and from a JSON object carrying an integer count and an artists array
 * of ArtistInfoForList. The list adapter is built from a parameterized List type, so Moshi
 * resolves a collection adapter that decodes each element with the ArtistInfoForList adapter. Both
 * keys are required and non-null. count is read as given and is not compared with the list size.
 */
package com.netease.huajia.model

import com.netease.huajia.artists.ArtistInfoForList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistListRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistListResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "artists")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    /**
     * Types.newParameterizedType keeps the element type ArtistInfoForList, which a plain
     * List::class.java would lose to erasure.
     */
    private val artistListAdapter: JsonAdapter<List<ArtistInfoForList>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ArtistInfoForList::class.java), emptySet(), "artistList")

    public override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("ArtistListResp").append(')')
        }


    public override fun fromJson(reader: JsonReader): ArtistListResp {
        var count: Int? = null
        var artistList: List<ArtistInfoForList>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                        count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
                        reader)
                // An empty array is accepted and gives an empty list; only a JSON null throws
                // here.
                1 -> artistList = artistListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistList", "artists", reader)
            }
        }
        reader.endObject()
        return ArtistListResp(count = count ?: throw Util.missingProperty("count", "count", reader),
            artistList = artistList ?: throw Util.missingProperty("artistList", "artists", reader))
    }


    public override fun toJson(writer: JsonWriter, value_: ArtistListResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        // count is boxed because the adapter's toJson takes a nullable Int.
        intAdapter.toJson(writer, Integer.valueOf(value_.count))
        writer.name("artists")
        artistListAdapter.toJson(writer, value_.artistList)
        writer.endObject()
    }
}
