/*
 * Converts CommissionOpenMsgData to and from a JSON object with the keys title, artist and theme.
 * Each value goes to an adapter fetched once from the supplied Moshi instance. Reading accepts the
 * keys in any order and collects the fields into locals. It checks the required title only after
 * the whole object has been read, then builds the data class.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.im_base.CommissionOpenArtist
import com.netease.huajia.im_base.SubscribeType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionOpenMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionOpenMsgData>() {
    /**
     * The key order here fixes the indices that selectName returns: 0 for title, 1 for artist and
     * 2 for theme, with -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "artist", "theme")

    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val artistAdapter: JsonAdapter<CommissionOpenArtist> = moshi.adapter(CommissionOpenArtist::class.java, emptySet(), "artist")

    /**
     * The JSON key theme fills the property themeType.
     */
    private val themeTypeAdapter: JsonAdapter<SubscribeType> = moshi.adapter(SubscribeType::class.java, emptySet(), "themeType")

    override fun fromJson(reader: JsonReader): CommissionOpenMsgData {
        reader.beginObject()
        var title: String? = null
        var artist: CommissionOpenArtist? = null
        var themeType: SubscribeType? = null
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = titleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> artist = artistAdapter.fromJson(reader)
                2 -> themeType = themeTypeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are consumed, name and value both, so the reader stays in step
                    // with the stream.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit null title has already thrown inside the loop; this check catches a title
        // key that never appeared, so {"artist":null} fails here.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        return CommissionOpenMsgData(
            title = title,
            artist = artist,
            themeType = themeType
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommissionOpenMsgData?) {
        if (value_ == null) {
            throw  NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("artist")
        artistAdapter.toJson(writer, value_.artist)
        writer.name("theme")
        themeTypeAdapter.toJson(writer, value_.themeType)
        writer.endObject()
    }

    /**
     * The capacity 43 is exactly the length of GeneratedJsonAdapter(CommissionOpenMsgData): 21 +
     * 21 + 1 characters.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CommissionOpenMsgData").append(')')
    }
}
