/*
 * Reads and writes ArtistAdvancedSearchPayload with Moshi. artist_list is required and total is
 * optional. A mask tracks only total, because it is the one field with a default. Both
 * construction paths throw if artist_list never appeared.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artists.model.Artist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class ArtistAdvancedSearchPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistAdvancedSearchPayload>() {
    /**
     * Index 0 is artist_list and index 1 is total, matching the when branches below.
     */
    private val options = JsonReader.Options.of("artist_list", "total")

    @JvmSuppressWildcards
    private val listArtistAdapter = moshi.adapter<List<Artist>>(
        Types.newParameterizedType(List::class.java, Artist::class.java), emptySet(), "artists"
    )

    /**
     * A JSON null for total throws; an absent total falls back to 0.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "total")

    @Volatile private var constructorRef: Constructor<ArtistAdvancedSearchPayload>? = null

    override fun fromJson(reader: JsonReader): ArtistAdvancedSearchPayload {
        var artists: List<Artist>? = null
        var total = 0
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // artists does not touch the mask because it has no default; its presence is
                // checked after the loop instead.
                0 -> artists = listArtistAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artists", "artist_list", reader)
                1 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                    // -3 is -1 with bit 1 cleared, marking total, the second constructor
                    // parameter, as supplied.
                    mask = mask and -3
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When total was read, the primary constructor is enough.
        if (mask == -3) {
            return ArtistAdvancedSearchPayload(artists = artists ?: throw Util.missingProperty("artists", "artist_list", reader), total = total)
        } else {
            // Otherwise mask is still -1, so bit 1 makes the defaults constructor set total to 0,
            // e.g. {"artist_list": []} yields total 0.
            val localConstructor = constructorRef
                ?: ArtistAdvancedSearchPayload::class.java.getDeclaredConstructor(
                    List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java
                ).also { constructorRef = it }
            return localConstructor.newInstance(
                artists ?: throw Util.missingProperty("artists", "artist_list", reader),
                total, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ArtistAdvancedSearchPayload?) {
        // A null payload cannot be written without the nullSafe() wrapper.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("artist_list")
        listArtistAdapter.toJson(writer, value_.artists)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }

    /**
     * 49 is the exact length of the text built here.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ArtistAdvancedSearchPayload").append(')')
    }
}
