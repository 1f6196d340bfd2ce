/*
 * Converts NewlySettledArtistMsgData to and from a JSON object whose keys title, work_list, date
 * and theme map to title, artworks, dateSecs and themeType. fromJson throws when title or date is
 * absent or null. It leaves artworks and themeType null when their keys are missing or null.
 * toJson writes all four keys.
 */
package com.netease.huajia.im_base.model.custommsg

import com.netease.huajia.core.model.artwork.Artwork
import com.netease.huajia.im_base.SubscribeType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NewlySettledArtistMsgDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewlySettledArtistMsgData>() {
    /**
     * The when branches in fromJson match these positions: 0 title, 1 work_list, 2 date, 3 theme.
     * Any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "work_list", "date",
        "theme")

    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Types.newParameterizedType builds the List<Artwork> type, so Moshi resolves an adapter that
     * also converts each element as an Artwork.
     */
    private val artworksAdapter: JsonAdapter<List<Artwork>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Artwork::class.java), emptySet(),
            "artworks")

    private val dateSecsAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "dateSecs")

    private val themeTypeAdapter: JsonAdapter<SubscribeType?> =
        moshi.adapter(SubscribeType::class.java, emptySet(), "themeType")

    override fun fromJson(reader: JsonReader): NewlySettledArtistMsgData {
        var titleValue: String? = null
        var artworksValue: List<Artwork>? = null
        var dateSecsValue: Long? = null
        var themeTypeValue: SubscribeType? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> titleValue = titleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "title", reader)
                1 -> artworksValue = artworksAdapter.fromJson(reader)
                // For example, {"title":"x","date":null} fails here with unexpectedNull, which
                // names both the property dateSecs and the key date. Leaving out date fails later
                // in missingProperty instead.
                2 -> dateSecsValue = dateSecsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("dateSecs", "date", reader)
                3 -> themeTypeValue = themeTypeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A payload holding only title and date yields an object whose artworks and themeType are
        // null.
        return NewlySettledArtistMsgData(
            title = titleValue ?: throw Util.missingProperty("title", "title", reader),
            artworks = artworksValue,
            dateSecs = dateSecsValue ?: throw Util.missingProperty("dateSecs", "date", reader),
            themeType = themeTypeValue
        )
    }

    override fun toJson(writer: JsonWriter, value_: NewlySettledArtistMsgData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("work_list")
        artworksAdapter.toJson(writer, value_.artworks)
        writer.name("date")
        dateSecsAdapter.toJson(writer, value_.dateSecs)
        writer.name("theme")
        themeTypeAdapter.toJson(writer, value_.themeType)
        writer.endObject()
    }

    /**
     * 47 = 21 prefix characters + 25 for NewlySettledArtistMsgData + 1 parenthesis, the exact
     * length of the result.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("NewlySettledArtistMsgData").append(')')
    }
}
