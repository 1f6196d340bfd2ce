/*
 * Reads and writes ArtistListInfo as a JSON object with nine snake_case keys, using one delegate
 * adapter per property type taken from the Moshi instance at construction. fromJson collects each
 * known key into a local and skips unknown keys. It then builds the object in one of two ways:
 * directly when all four defaultable keys were present, or through a cached reflective call to the
 * Kotlin defaults constructor, passing a bit mask of the keys that were absent. toJson writes
 * every property back under the same keys in a fixed order.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.artwork.Artwork
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ArtistListInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistListInfo>() {
    /**
     * Key order here fixes the indexes that selectName returns in fromJson, so reordering these
     * names means renumbering the when branches.
     */
    private val options: Options = Options.of("uid", "name", "avatar", "show_tags", "detailed_show_works", "has_invite", "artist_score", "follower_count", "valid_mission_count")

    /**
     * Shared by uid and avatar, both of which reject a JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val showTagsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "showTags")

    private val showArtworksAdapter: JsonAdapter<List<Artwork>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Artwork::class.java), emptySet(),
        "showArtworks")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isInvited")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "artistScore")

    /**
     * Used for both follower_count and valid_mission_count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "followerCount")

    @Volatile
    private var constructorRef: Constructor<ArtistListInfo>? = null

    /**
     * The capacity 36 equals the length of the built text, GeneratedJsonAdapter(ArtistListInfo).
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ArtistListInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): ArtistListInfo {
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var showTags: List<String>? = null
        var showArtworks: List<Artwork>? = null
        // These starting values never reach the object as data. If the key is absent its mask bit
        // stays set, and the defaults constructor substitutes the declared default instead.
        var isInvited: Boolean? = false
        var artistScore: Float? = 0.0f
        var followerCount: Int? = 0
        var missionCount: Int? = 0
        // Starts with every bit set. Bits 5 to 8 stand for isInvited, artistScore, followerCount
        // and missionCount, and each is cleared only when its key is read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields the matching index into options, or -1 for a key not listed. A
            // repeated key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped to leave the reader at the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null property fails at once through unexpectedNull,
                    // while an absent key is caught later through missingProperty.
                    uid = stringAdapter.fromJson(reader) ?: throw unexpectedNull("uid", "uid",
                        reader)
                }
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> {
                    avatar = stringAdapter.fromJson(reader) ?: throw unexpectedNull("avatar",
                        "avatar", reader)
                }
                3 -> {
                    showTags = showTagsAdapter.fromJson(reader) ?: throw unexpectedNull("showTags",
                        "show_tags", reader)
                }
                4 -> {
                    showArtworks = showArtworksAdapter.fromJson(reader) ?:
                    throw unexpectedNull("showArtworks", "detailed_show_works", reader)
                }
                5 -> {
                    isInvited = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isInvited",
                        "has_invite", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    artistScore = floatAdapter.fromJson(reader) ?: throw unexpectedNull("artistScore",
                        "artist_score", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    followerCount = intAdapter.fromJson(reader) ?: throw unexpectedNull("followerCount",
                        "follower_count", reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    missionCount = intAdapter.fromJson(reader) ?: throw unexpectedNull("missionCount",
                        "valid_mission_count", reader)
                    mask = mask and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffe1f is -1 with bits 5 to 8 (0x1e0) cleared, so it matches only when all four
        // defaultable keys appeared. For example, reading just has_invite and artist_score leaves
        // mask at 0xffffff9f, which takes the reflective branch with followerCount and
        // missionCount defaulted.
        if (mask == 0xfffffe1f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ArtistListInfo(
                uid = uid ?: throw missingProperty("uid", "uid", reader),
                name = name,
                avatar = avatar ?: throw missingProperty("avatar", "avatar", reader),
                showTags = showTags ?: throw missingProperty("showTags", "show_tags", reader),
                showArtworks = showArtworks ?: throw missingProperty("showArtworks",
                    "detailed_show_works", reader),
                isInvited = isInvited!!,
                artistScore = artistScore!!,
                followerCount = followerCount!!,
                missionCount = missionCount!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ArtistListInfo> = this.constructorRef ?:
            ArtistListInfo::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, List::class.java, List::class.java,
                    Boolean::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the constructor's parameter order, then the mask and a null for the
            // marker parameter. Required properties are still checked for presence before the
            // call.
            return localConstructor.newInstance(
                uid ?: throw missingProperty("uid", "uid", reader),
                name,
                avatar ?: throw missingProperty("avatar", "avatar", reader),
                showTags ?: throw missingProperty("showTags", "show_tags", reader),
                showArtworks ?: throw missingProperty("showArtworks", "detailed_show_works", reader),
                isInvited,
                artistScore,
                followerCount,
                missionCount,
                mask,
                null
            )
        }
    }

    /**
     * Writes the nine keys in a fixed order with the same strings listed in options, so fromJson
     * accepts its output. A null value_ is rejected because nullable handling is left to
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ArtistListInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("show_tags")
        showTagsAdapter.toJson(writer, value_.showTags)
        writer.name("detailed_show_works")
        showArtworksAdapter.toJson(writer, value_.showArtworks)
        writer.name("has_invite")
        booleanAdapter.toJson(writer, value_.isInvited)
        writer.name("artist_score")
        floatAdapter.toJson(writer, value_.artistScore)
        writer.name("follower_count")
        intAdapter.toJson(writer, value_.followerCount)
        writer.name("valid_mission_count")
        intAdapter.toJson(writer, value_.missionCount)
        writer.endObject()
    }
}
