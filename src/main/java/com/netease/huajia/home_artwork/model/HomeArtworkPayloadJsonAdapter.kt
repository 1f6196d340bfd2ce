/*
 * Converts between one page of the home artwork list JSON and HomeArtworkPayload. fromJson reads
 * the six known keys in any order into nullable locals and skips others. After the object closes,
 * it requires work_list and has_more. The like icon config and the three rank date strings stay
 * null when absent or null, and a single nullable String adapter serves all three date fields.
 * toJson writes all six names in the order of the options table.
 */
package com.netease.huajia.home_artwork.model

import com.netease.huajia.artworks_base.model.LikeIconConfig
import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes HomeArtworkPayload; "work_list" and "has_more" are required, the rest may be
 * null or absent.
 */
class HomeArtworkPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HomeArtworkPayload>() {
    /**
     * Names are matched by index: work_list is 0, like_color_egg 1, has_more 2, pre_rank_date 3,
     * next_rank_date 4 and date_show_name 5, as in fromJson's branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "work_list",
            "like_color_egg",
            "has_more",
            "pre_rank_date",
            "next_rank_date",
            "date_show_name",
        )

    private val artworksAdapter: JsonAdapter<List<Artwork>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Artwork::class.java), emptySet(), "artworks")

    private val likeIconConfigAdapter: JsonAdapter<LikeIconConfig?> =
        moshi.adapter(LikeIconConfig::class.java, emptySet(), "likeIconConfig")

    /**
     * Built for the primitive boolean type, so has_more must be a JSON boolean, and a null never
     * reaches the model.
     */
    private val hasMoreAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "hasMore")

    /**
     * Reused for pre_rank_date, next_rank_date and date_show_name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "preRankDate")

    override fun toString(): String = "GeneratedJsonAdapter(HomeArtworkPayload)"

    /**
     * Example: {"work_list":[],"has_more":false} gives an empty page with hasMore false and every
     * optional field null. {"work_list":[]} alone throws missingProperty for hasMore after the
     * object is closed.
     */
    override fun fromJson(reader: JsonReader): HomeArtworkPayload {
        var artworks: List<Artwork>? = null
        var likeIconConfig: LikeIconConfig? = null
        var hasMore: Boolean? = null
        var preRankDate: String? = null
        var nextRankDate: String? = null
        var dateShowName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> artworks = artworksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artworks", "work_list", reader)
                1 -> likeIconConfig = likeIconConfigAdapter.fromJson(reader)
                2 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                3 -> preRankDate = nullableStringAdapter.fromJson(reader)
                4 -> nextRankDate = nullableStringAdapter.fromJson(reader)
                5 -> dateShowName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // likeIconConfig and the date strings are passed on as read; the model's defaults for them
        // are also null, so passing null changes nothing.
        return HomeArtworkPayload(
            artworks = artworks ?: throw Util.missingProperty("artworks", "work_list", reader),
            likeIconConfig = likeIconConfig,
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
            preRankDate = preRankDate,
            nextRankDate = nextRankDate,
            dateShowName = dateShowName,
        )
    }

    override fun toJson(writer: JsonWriter, value: HomeArtworkPayload?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("work_list")
        artworksAdapter.toJson(writer, value.artworks)
        writer.name("like_color_egg")
        likeIconConfigAdapter.toJson(writer, value.likeIconConfig)
        writer.name("has_more")
        // hasMore is non-null in the model, so the primitive adapter always receives a value here.
        hasMoreAdapter.toJson(writer, value.hasMore)
        writer.name("pre_rank_date")
        nullableStringAdapter.toJson(writer, value.preRankDate)
        writer.name("next_rank_date")
        nullableStringAdapter.toJson(writer, value.nextRankDate)
        writer.name("date_show_name")
        nullableStringAdapter.toJson(writer, value.dateShowName)
        writer.endObject()
    }
}
