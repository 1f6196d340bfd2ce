/*
 * Converts a Following value to and from a JSON object with Moshi, mapping snake_case keys such as
 * artist_auth_status and update_time onto the Kotlin properties. fromJson streams the object key
 * by key. It matches each name to its index in the options table and keeps each value in a
 * nullable local. Once the object closes, construction fails unless every property except intro
 * and fromUid was seen. toJson emits each property under its key in options order. The delegate
 * adapters are shared by value type, so one String adapter serves uid, name and avatar, and one
 * Long adapter serves both counts and the timestamp.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class FollowingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Following>() {
    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this order; inserting or reordering a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar",
        "intro", "star", "artist_auth_status", "employer_auth_status", "is_artist_authed",
        "is_employer_authed", "following_count", "follower_count", "followed", "update_time",
        "fromUid")

    /**
     * This non-null String adapter is reused for name and avatar; a null result is turned into
     * unexpectedNull by the caller.
     */
    private val uidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "uid")

    /**
     * This nullable String adapter serves intro and fromUid, whose nulls are kept rather than
     * rejected.
     */
    private val introAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "intro")

    /**
     * Shared by star and both auth status fields.
     */
    private val starAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "star")

    /**
     * Shared by both authed flags and followed.
     */
    private val isArtistAuthedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isArtistAuthed")

    /**
     * Shared by following_count, follower_count and update_time.
     */
    private val followingCountAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "followingCount")

    /**
     * A capacity of 31 fits the result exactly: 21 characters for "GeneratedJsonAdapter(", 9 for
     * "Following" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Following").append(')')
    }

    /**
     * Each local starts null, so after the loop a null means the key never appeared; a key that
     * appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): Following {
        var uid: String? = null
        var name: String? = null
        var photoUrl: String? = null
        var introduction: String? = null
        var star: Int? = null
        var brataBexStatus: Int? = null
        var employAuthStatus: Int? = null
        var isArtistAuthed: Boolean? = null
        var isEmployerAuthed: Boolean? = null
        var followingCount: Long? = null
        var followerCount: Long? = null
        var followed: Boolean? = null
        var timestamp: Long? = null
        var fromUid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index into options, or -1 for a name not in the
            // table.
            when (reader.selectName(options)) {
                0 -> {
                    // Presence alone is not enough for required fields: an explicit JSON null
                    // fails here, and the error names both the property and the JSON key.
                    uid = uidAdapter.fromJson(reader) ?: throw unexpectedNull("uid", "uid",
                            reader)
                }

                1 -> {
                    name = uidAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name",
                            reader)
                }

                2 -> {
                    photoUrl = uidAdapter.fromJson(reader) ?: throw unexpectedNull("avatar",
                            "avatar", reader)
                }

                3 -> {
                    // intro accepts JSON null and stays null if the key is absent.
                    introduction = introAdapter.fromJson(reader)
                }

                4 -> {
                    star = starAdapter.fromJson(reader) ?: throw unexpectedNull("star", "star",
                            reader)
                }

                5 -> {
                    // The value is stored under the property name brataBexStatus, although its
                    // JSON key is artist_auth_status.
                    brataBexStatus = starAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "brataBexStatus", "artist_auth_status", reader)
                }

                6 -> {
                    employAuthStatus = starAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "employerAuthStatus", "employer_auth_status", reader)
                }

                7 -> {
                    isArtistAuthed = isArtistAuthedAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "isArtistAuthed", "is_artist_authed", reader)
                }

                8 -> {
                    isEmployerAuthed = isArtistAuthedAdapter.fromJson(reader)
                            ?: throw unexpectedNull("isEmployerAuthed",
                            "is_employer_authed", reader)
                }

                9 -> {
                    followingCount = followingCountAdapter.fromJson(reader)
                            ?: throw unexpectedNull("followingCount",
                            "following_count", reader)
                }

                10 -> {
                    followerCount = followingCountAdapter.fromJson(reader)
                            ?: throw unexpectedNull("followerCount",
                            "follower_count", reader)
                }

                11 -> {
                    followed = isArtistAuthedAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "followed", "followed", reader)
                }

                12 -> {
                    // The update_time key fills the time property, and errors report the property
                    // as "time".
                    timestamp = followingCountAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "time", "update_time", reader)
                }

                13 -> {
                    // fromUid, like intro, is optional and nullable.
                    fromUid = introAdapter.fromJson(reader)
                }

                -1 -> {
                    // selectName does not consume an unmatched name, so the name is skipped before
                    // its value; unknown keys are ignored rather than causing a failure.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Required fields are checked only after the closing brace is read, so a missing key
        // raises missingProperty naming both the property and its JSON key.
        reader.endObject()
        return Following(
            uid = uid ?: throw missingProperty("uid", "uid", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            avatar = photoUrl ?: throw missingProperty("avatar", "avatar", reader),
            intro = introduction,
            star = star ?: throw missingProperty("star", "star", reader),
            brataBexStatus = brataBexStatus ?: throw missingProperty(
                    "brataBexStatus", "artist_auth_status", reader),
            employerAuthStatus = employAuthStatus ?: throw missingProperty(
                    "employerAuthStatus", "employer_auth_status", reader),
            isArtistAuthed = isArtistAuthed ?: throw missingProperty(
                    "isArtistAuthed", "is_artist_authed", reader),
            isEmployerAuthed = isEmployerAuthed ?: throw missingProperty(
                    "isEmployerAuthed", "is_employer_authed", reader),
            followingCount = followingCount ?: throw missingProperty(
                    "followingCount", "following_count", reader),
            followerCount = followerCount ?: throw missingProperty(
                    "followerCount", "follower_count", reader),
            followed = followed ?: throw missingProperty("followed", "followed", reader),
            time = timestamp ?: throw missingProperty("time", "update_time", reader),
            fromUid = fromUid
        )
    }

    /**
     * A null Following cannot be written; callers must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, following: Following?) {
        if (following == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys go out in options order; intro and fromUid may be null and are passed to the
        // nullable adapter.
        writer.name("uid")
        uidAdapter.toJson(writer, following.uid)
        writer.name("name")
        uidAdapter.toJson(writer, following.name)
        writer.name("avatar")
        uidAdapter.toJson(writer, following.avatar)
        writer.name("intro")
        introAdapter.toJson(writer, following.intro)
        writer.name("star")
        starAdapter.toJson(writer, following.star)
        writer.name("artist_auth_status")
        starAdapter.toJson(writer, following.brataBexStatus)
        writer.name("employer_auth_status")
        starAdapter.toJson(writer, following.employerAuthStatus)
        writer.name("is_artist_authed")
        isArtistAuthedAdapter.toJson(writer, following.isArtistAuthed)
        writer.name("is_employer_authed")
        isArtistAuthedAdapter.toJson(writer, following.isEmployerAuthed)
        writer.name("following_count")
        followingCountAdapter.toJson(writer, following.followingCount)
        writer.name("follower_count")
        followingCountAdapter.toJson(writer, following.followerCount)
        writer.name("followed")
        isArtistAuthedAdapter.toJson(writer, following.followed)
        writer.name("update_time")
        followingCountAdapter.toJson(writer, following.time)
        writer.name("fromUid")
        introAdapter.toJson(writer, following.fromUid)
        writer.endObject()
    }
}
