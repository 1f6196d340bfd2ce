/*
 * Reads and writes SearchResultUser as a JSON object with Moshi's streaming API. fromJson walks
 * the keys, matches each against the options table by index and collects the values into locals.
 * It builds the object only after endObject. toJson writes all six keys in a fixed order, nullable
 * ones included. uid, name and avatar share one String delegate, and each optional field has its
 * own delegate from the same Moshi instance.
 */
package com.netease.huajia.search_topic.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import user.ArtistAuthStatus
import app.status2.FollowStatus

class SearchResultUserJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SearchResultUser>() {
    /**
     * A name's position in this list is the index that selectName returns, so reordering the list
     * means renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uid",
        "name",
        "avatar",
        "avatar_pendant",
        "follow_status",
        "artist_auth_status"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "uid")

    private val avatarFrameAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatarFrame")

    private val followStatusAdapter: JsonAdapter<FollowStatus?> =
        moshi.adapter(FollowStatus::class.java, emptySet(), "followStatus")

    private val brataBexStatusAdapter: JsonAdapter<ArtistAuthStatus?> =
        moshi.adapter(ArtistAuthStatus::class.java, emptySet(), "brataBexStatus")

    override fun fromJson(reader: JsonReader): SearchResultUser {
        reader.beginObject()
        var uid: String? = null
        var name: String? = null
        var avatar: String? = null
        var avatarFrame: String? = null
        var followStatus: FollowStatus? = null
        var brataBexStatus: ArtistAuthStatus? = null

        while (reader.hasNext()) {
            // Keys not in options give -1 and are skipped along with their value, so unknown
            // fields are ignored. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a required field fails here with unexpectedNull. A
                    // key that never appears is caught later by missingProperty.
                    uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "uid", "uid", reader
                    )
                }

                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name", "name", reader
                    )
                }

                2 -> {
                    avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "avatar", "avatar", reader
                    )
                }

                3 -> {
                    // Optional fields accept both an explicit null and a missing key; either way
                    // the local stays null.
                    avatarFrame = avatarFrameAdapter.fromJson(reader)
                }

                4 -> {
                    followStatus = followStatusAdapter.fromJson(reader)
                }

                5 -> {
                    brataBexStatus = brataBexStatusAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Required fields are checked only after the whole object has been read, so
        // {"name":"a","avatar":"b"} fails at this point, reporting uid as missing.
        return SearchResultUser(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
            avatarFrame = avatarFrame,
            followStatus = followStatus,
            brataBexStatus = brataBexStatus
        )
    }

    /**
     * A null value throws instead of being written; wrapping the adapter with nullSafe() lets null
     * values through.
     */
    override fun toJson(writer: JsonWriter, value: SearchResultUser?) {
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
        // Every key is emitted in this fixed order, even when its value is null; how a null is
        // rendered is left to the writer and the delegate.
        writer.name("avatar_pendant")
        avatarFrameAdapter.toJson(writer, value.avatarFrame)
        writer.name("follow_status")
        followStatusAdapter.toJson(writer, value.followStatus)
        writer.name("artist_auth_status")
        brataBexStatusAdapter.toJson(writer, value.brataBexStatus)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SearchResultUser").append(')')
    }
}
