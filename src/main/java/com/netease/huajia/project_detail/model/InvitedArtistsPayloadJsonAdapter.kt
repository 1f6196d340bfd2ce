/*
 * Converts InvitedArtistsPayload to and from a four-key JSON object, reading each key into a
 * nullable local and building the payload once the object ends. Only invited_artist_list is
 * required and throws if absent or null. The two uid lists and the count may be missing or null.
 * One List<String> adapter is fetched once and shared by both uid keys.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InvitedArtistsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitedArtistsPayload>() {
    /**
     * Positions 0 to 3 are the indices matched by the branches in fromJson, so the order here and
     * there must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("invited_artist_list",
            "invited_artist_uids", "applied_artist_uids", "available_invite_count")

    private val projectInvitationsAdapter: JsonAdapter<List<ProjectInvitation>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ProjectInvitation::class.java), emptySet(),
            "projectInvitations")

    private val stringListAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "totalInvitedArtistIds")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "remainingInviteCount")

    /**
     * 43 is the exact length of the result: 21 characters for the prefix, 21 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("InvitedArtistsPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): InvitedArtistsPayload {
        var projectInvitations: List<ProjectInvitation>? = null
        var totalInvitedArtistIds: List<String>? = null
        var totalAppliedArtistIds: List<String>? = null
        var remainingInviteCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null list fails here, while an empty list is accepted as it is.
                    projectInvitations =
                            projectInvitationsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectInvitations",
                                    "invited_artist_list", reader)
                }

                1 -> {
                    totalInvitedArtistIds = stringListAdapter.fromJson(reader)
                }

                2 -> {
                    totalAppliedArtistIds = stringListAdapter.fromJson(reader)
                }

                3 -> {
                    remainingInviteCount = integerAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // If invited_artist_list never appeared, building fails with missingProperty only after
        // the whole object has been read.
        return InvitedArtistsPayload(projectInvitations =
                projectInvitations ?: throw Util.missingProperty("projectInvitations",
                "invited_artist_list", reader), totalInvitedArtistIds = totalInvitedArtistIds,
                totalAppliedArtistIds = totalAppliedArtistIds, remainingInviteCount =
                remainingInviteCount)
    }

    /**
     * A null payload is rejected; wrap the adapter with nullSafe to write one.
     */
    override fun toJson(writer: JsonWriter, value_: InvitedArtistsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("invited_artist_list")
        projectInvitationsAdapter.toJson(writer, value_.projectInvitations)
        writer.name("invited_artist_uids")
        stringListAdapter.toJson(writer, value_.totalInvitedArtistIds)
        writer.name("applied_artist_uids")
        stringListAdapter.toJson(writer, value_.totalAppliedArtistIds)
        writer.name("available_invite_count")
        integerAdapter.toJson(writer, value_.remainingInviteCount)
        writer.endObject()
    }
}
