/*
 * Reads and writes CollectedArtistInfo by hand with Moshi, matching keys against a prebuilt
 * options table. The constructor gets one adapter per value type from the given Moshi, and both
 * fromJson and toJson hand each value to those adapters. Reading takes keys in any order and skips
 * unknown ones, but fails if any of the seven keys is null or absent. Writing always emits all
 * seven keys.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedArtistInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CollectedArtistInfo>() {
    /**
     * The key order here fixes the indices that selectName returns: uid is 0 and
     * valid_mission_count is 6, which matches the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar",
        "show_works", "artist_score", "follower_count", "valid_mission_count")

    /**
     * One String adapter serves uid, name and avatar; the trailing name only labels errors from
     * the adapter lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "uid")

    /**
     * At runtime MutableList::class.java is java.util.List, so this asks Moshi for a List<Artwork>
     * adapter, and that adapter needs an adapter for Artwork.
     */
    private val artworksAdapter: JsonAdapter<List<Artwork>> =
            moshi.adapter<List<Artwork>>(Types.newParameterizedType(MutableList::class.java,
            Artwork::class.java), emptySet(), "artworks")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java,
            emptySet(), "artistScore")

    /**
     * followerCount and missionCount both use this one adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "followerCount")

    /**
     * Each local stays null until its key is read, so a local that is still null after the loop
     * means the key never appeared. A repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): CollectedArtistInfo {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var artworks: List<Artwork>? = null
        var artistScore: Float? = null
        var followerCount: Int? = null
        var missionCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in it. For
            // example, {"uid":"7","extra":1,...} reads uid in branch 0 and drops extra in branch
            // -1.
            when (reader.selectName(options)) {
                0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar", reader)
                3 -> artworks = artworksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artworks",
                    "show_works", reader)
                4 -> artistScore = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistScore", "artist_score", reader)
                5 -> followerCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followerCount", "follower_count", reader)
                6 -> missionCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("missionCount", "valid_mission_count", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The missing-key checks below run only after the whole object has been consumed, so an
        // absent key is reported after the closing brace is read.
        reader.endObject()
        return CollectedArtistInfo(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
            artworks = artworks ?: throw Util.missingProperty("artworks", "show_works", reader),
            artistScore = artistScore ?: throw Util.missingProperty("artistScore", "artist_score", reader),
            followerCount = followerCount ?: throw Util.missingProperty("followerCount", "follower_count", reader),
            missionCount = missionCount ?: throw Util.missingProperty("missionCount", "valid_mission_count", reader)
        )
    }

    /**
     * Keys are written in the fixed options order, whatever order they arrived in. A null value is
     * refused rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CollectedArtistInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("show_works")
        artworksAdapter.toJson(writer, value_.artworks)
        writer.name("artist_score")
        floatAdapter.toJson(writer, value_.artistScore)
        writer.name("follower_count")
        intAdapter.toJson(writer, value_.followerCount)
        writer.name("valid_mission_count")
        intAdapter.toJson(writer, value_.missionCount)
        writer.endObject()
    }

    /**
     * 41 is the exact length of the returned text and is used as the builder's starting capacity.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CollectedArtistInfo").append(')')
    }
}
