/*
 * Turns a JSON object into a CollectedArtistInfo and back, using Moshi. fromJson walks the
 * object's keys once and matches each against the options table. It decodes each value with the
 * adapter for its type into a nullable local, and builds the data class only after the object is
 * closed. toJson writes the seven keys in a fixed order with the same shared adapters, so unknown
 * keys that were read are not written back.
 */
package com.netease.huajia.ui.collection.model

import com.netease.huajia.core.model.artwork.Artwork
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedArtistInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CollectedArtistInfo>() {
    /**
     * The index order here drives the when branches in fromJson: uid is 0 and valid_mission_count
     * is 6, so reordering this list without renumbering the branches would put values into the
     * wrong properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "uid",
            "name",
            "avatar",
            "show_works",
            "artist_score",
            "follower_count",
            "valid_mission_count",
        )

    /**
     * One String adapter is shared by uid, name and avatar, though it is requested with the name
     * uid.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "uid",
    )

    private val artworksAdapter: JsonAdapter<List<Artwork>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Artwork::class.java),
            emptySet(),
            "artworks",
        )

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.java,
        emptySet(),
        "artistScore",
    )

    /**
     * Shared by follower_count and valid_mission_count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "followerCount",
    )

    /**
     * A key that appears twice keeps its last value. A present key holding JSON null throws
     * through unexpectedNull, while an absent key throws through missingProperty once the object
     * is read.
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
            // selectName gives the key's index in options, or -1 for any key not listed.
            when (reader.selectName(options)) {
                0 -> uid =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "uid",
                        "uid",
                        reader,
                    )

                1 -> name =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader,
                    )

                2 -> avatar =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "avatar",
                        "avatar",
                        reader,
                    )

                3 -> artworks =
                    artworksAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "artworks",
                        "show_works",
                        reader,
                    )

                4 -> artistScore =
                    floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "artistScore",
                        "artist_score",
                        reader,
                    )

                5 -> followerCount =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "followerCount",
                        "follower_count",
                        reader,
                    )

                6 -> missionCount =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "missionCount",
                        "valid_mission_count",
                        reader,
                    )

                -1 -> {
                    // Unknown keys are consumed, name and value both, so the reader stays aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Each property is required: for example, an object lacking artist_score fails here,
        // naming artistScore and the JSON key artist_score.
        return CollectedArtistInfo(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
            artworks = artworks ?: throw Util.missingProperty(
                "artworks",
                "show_works",
                reader,
            ),
            artistScore = artistScore ?: throw Util.missingProperty(
                "artistScore",
                "artist_score",
                reader,
            ),
            followerCount = followerCount ?: throw Util.missingProperty(
                "followerCount",
                "follower_count",
                reader,
            ),
            missionCount = missionCount ?: throw Util.missingProperty(
                "missionCount",
                "valid_mission_count",
                reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value: CollectedArtistInfo?) {
        // A null value is rejected rather than written as JSON null; callers that need that must
        // use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys come out in the same order as the options table, using the JSON names, not the
        // Kotlin property names.
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)

        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)

        writer.name("show_works")
        artworksAdapter.toJson(writer, value.artworks)

        writer.name("artist_score")
        floatAdapter.toJson(writer, value.artistScore)

        writer.name("follower_count")
        intAdapter.toJson(writer, value.followerCount)

        writer.name("valid_mission_count")
        intAdapter.toJson(writer, value.missionCount)

        writer.endObject()
    }

    /**
     * The capacity 41 equals the text length: 21 for GeneratedJsonAdapter( plus 19 for
     * CollectedArtistInfo plus 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(").append("CollectedArtistInfo").append(')')
        }
}
