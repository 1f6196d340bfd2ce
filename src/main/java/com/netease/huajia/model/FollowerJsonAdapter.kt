/*
 * Converts Follower objects to and from JSON objects by hand, without reflection. fromJson walks
 * the object's keys once and matches each against the options table. It decodes each value with
 * one of five shared type adapters and holds it in a nullable local. Only after the object ends
 * does it check that every required property arrived and build the Follower. toJson writes all
 * fourteen keys in a fixed order with the same adapters, so the options order, the when branches
 * and the written key names must stay in step.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Takes the Moshi instance only to look up the value adapters once, at construction; those
 * adapters are then reused for every read and write.
 */
@Suppress("unused")
class FollowerJsonAdapter(moshi: Moshi) : JsonAdapter<Follower>() {
    /**
     * Key table whose positions are what selectName returns: uid is 0 and fromUid is 13. Inserting
     * or reordering a key shifts every branch index in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid",
        "name",
        "avatar",
        "intro",
        "star",
        "artist_auth_status",
        "employer_auth_status",
        "is_artist_authed",
        "is_employer_authed",
        "following_count",
        "follower_count",
        "followed",
        "update_time",
        "fromUid"
    )
    /**
     * One adapter per value type is shared by every property of that type; stringAdapter decodes
     * uid, name and avatar, and the last argument is one of those property names.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")
    /**
     * Separate lookup for the properties that may hold null, intro and fromUid.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "intro")
    /**
     * intAdapter serves star and both auth status codes; booleanAdapter serves the two authed
     * flags and followed; longAdapter serves the two counts and update_time.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "star")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isArtistAuthed")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "followingCount")

    /**
     * Reads one JSON object into a Follower. Keys may come in any order and may repeat, and a
     * repeated key simply overwrites the earlier local. Required values are checked in two places.
     * An explicit JSON null throws unexpectedNull at once, while an absent key is caught only when
     * the result is built. For example, "star":null fails while star is being read, but an object
     * lacking followed is read to its end before missingProperty reports it.
     */
    override fun fromJson(reader: JsonReader): Follower {
        reader.beginObject()
        // Every local starts as null, meaning not seen yet, even for non-null properties, so that
        // absence can be detected after the loop.
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var intro: String? = null
        var star: Int? = null
        var brataBexStatus: Int? = null
        var employerAuthStatus: Int? = null
        var isArtistAuthed: Boolean? = null
        var isEmployerAuthed: Boolean? = null
        var followingCount: Long? = null
        var followerCount: Long? = null
        var followed: Boolean? = null
        var updateTime: Long? = null
        var fromUid: String? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key that is not listed.
            when (reader.selectName(options)) {
                0 -> {
                    uid = stringAdapter.fromJson(reader)
                    if (uid == null) {
                        throw unexpectedNull("uid", "uid", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    avatar = stringAdapter.fromJson(reader)
                    if (avatar == null) {
                        throw unexpectedNull("avatar", "avatar", reader)
                    }
                }
                // intro accepts JSON null and stays null when its key is absent, so it has no
                // checks.
                3 -> intro = nullableStringAdapter.fromJson(reader)
                4 -> {
                    star = intAdapter.fromJson(reader)
                    if (star == null) {
                        throw unexpectedNull("star", "star", reader)
                    }
                }
                5 -> {
                    brataBexStatus = intAdapter.fromJson(reader)
                    if (brataBexStatus == null) {
                        throw unexpectedNull("brataBexStatus", "artist_auth_status", reader)
                    }
                }
                6 -> {
                    employerAuthStatus = intAdapter.fromJson(reader)
                    if (employerAuthStatus == null) {
                        throw unexpectedNull("employerAuthStatus", "employer_auth_status", reader)
                    }
                }
                7 -> {
                    isArtistAuthed = booleanAdapter.fromJson(reader)
                    if (isArtistAuthed == null) {
                        throw unexpectedNull("isArtistAuthed", "is_artist_authed", reader)
                    }
                }
                8 -> {
                    isEmployerAuthed = booleanAdapter.fromJson(reader)
                    if (isEmployerAuthed == null) {
                        throw unexpectedNull("isEmployerAuthed", "is_employer_authed", reader)
                    }
                }
                9 -> {
                    followingCount = longAdapter.fromJson(reader)
                    if (followingCount == null) {
                        throw unexpectedNull("followingCount", "following_count", reader)
                    }
                }
                10 -> {
                    followerCount = longAdapter.fromJson(reader)
                    if (followerCount == null) {
                        throw unexpectedNull("followerCount", "follower_count", reader)
                    }
                }
                11 -> {
                    followed = booleanAdapter.fromJson(reader)
                    if (followed == null) {
                        throw unexpectedNull("followed", "followed", reader)
                    }
                }
                12 -> {
                    updateTime = longAdapter.fromJson(reader)
                    // The error pairs the property name time with its JSON key update_time, since
                    // the two differ here.
                    if (updateTime == null) {
                        throw unexpectedNull("time", "update_time", reader)
                    }
                }
                // fromUid follows the same nullable rule as intro.
                13 -> fromUid = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including a nested object or array, so
                    // the reader stays aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the required checks, so a missing-key error is raised only after
        // the whole object has been consumed.
        reader.endObject()
        // A required local that is still null means its key never appeared, and the elvis throws
        // missingProperty naming both the property and the JSON key. intro and fromUid pass
        // through as they are.
        @Suppress("USELESS_ELVIS")
        return Follower(
            uid = uid ?: throw missingProperty("uid", "uid", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            avatar = avatar ?: throw missingProperty("avatar", "avatar", reader),
            intro = intro,
            star = star ?: throw missingProperty("star", "star", reader),
            brataBexStatus = brataBexStatus ?: throw missingProperty("brataBexStatus",
                "artist_auth_status", reader),
            employerAuthStatus = employerAuthStatus ?: throw missingProperty("employerAuthStatus",
                "employer_auth_status", reader),
            isArtistAuthed = isArtistAuthed ?: throw missingProperty("isArtistAuthed",
                "is_artist_authed", reader),
            isEmployerAuthed = isEmployerAuthed ?: throw missingProperty("isEmployerAuthed",
                "is_employer_authed", reader),
            followingCount = followingCount ?: throw missingProperty("followingCount",
                "following_count", reader),
            followerCount = followerCount ?: throw missingProperty("followerCount",
                "follower_count", reader),
            followed = followed ?: throw missingProperty("followed", "followed", reader),
            time = updateTime ?: throw missingProperty("time", "update_time", reader),
            fromUid = fromUid)
    }

    /**
     * Writes every property in the same order as options, with the same shared adapters. A null
     * Follower is refused outright rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: Follower?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        // intro and fromUid go through nullableStringAdapter because they may be null; the other
        // properties cannot be null by their Kotlin types.
        writer.name("intro")
        nullableStringAdapter.toJson(writer, value.intro)
        writer.name("star")
        intAdapter.toJson(writer, value.star)
        writer.name("artist_auth_status")
        intAdapter.toJson(writer, value.brataBexStatus)
        writer.name("employer_auth_status")
        intAdapter.toJson(writer, value.employerAuthStatus)
        writer.name("is_artist_authed")
        booleanAdapter.toJson(writer, value.isArtistAuthed)
        writer.name("is_employer_authed")
        booleanAdapter.toJson(writer, value.isEmployerAuthed)
        writer.name("following_count")
        longAdapter.toJson(writer, value.followingCount)
        writer.name("follower_count")
        longAdapter.toJson(writer, value.followerCount)
        writer.name("followed")
        booleanAdapter.toJson(writer, value.followed)
        writer.name("update_time")
        longAdapter.toJson(writer, value.time)
        writer.name("fromUid")
        nullableStringAdapter.toJson(writer, value.fromUid)
        writer.endObject()
    }

    /**
     * Returns the fixed text GeneratedJsonAdapter(Follower); the 30 is only the builder's starting
     * capacity.
     */
    override fun toString(): String {
        return StringBuilder(30)
            .append("GeneratedJsonAdapter(")
            .append("Follower")
            .append(')')
            .toString()
    }
}
