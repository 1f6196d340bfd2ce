/*
 * Reads and writes CommissionPublishDraftListPayload as a two-key JSON object. The draft list goes
 * through the list adapter Moshi resolves, and the flag goes through a Boolean adapter. Both
 * properties are mandatory: a null value fails as soon as it is read, and a key that never appears
 * fails after the object closes.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommissionPublishDraftListPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionPublishDraftListPayload>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("draft_list", "has_more")

    /**
     * Built from the parameterized type List<CommissionPublishDraft>, so each element is decoded
     * by the adapter Moshi returns for CommissionPublishDraft.
     */
    private val draftsAdapter: JsonAdapter<List<CommissionPublishDraft>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                CommissionPublishDraft::class.java
            ), emptySet(), "drafts"
        )

    private val hasMoreAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java, emptySet(),
            "hasMore"
        )

    override fun fromJson(reader: JsonReader): CommissionPublishDraftListPayload {
        var drafts: List<CommissionPublishDraft>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the adapter yields null, unexpectedNull throws at once with the property and
                // key names instead of storing the null.
                0 -> {
                    drafts = draftsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("drafts", "draft_list", reader)
                }

                1 -> {
                    hasMore = hasMoreAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are caught only here, after endObject. A payload like {"has_more": true} is
        // read in full and then fails with missingProperty for drafts.
        return CommissionPublishDraftListPayload(
            drafts = drafts ?: throw Util.missingProperty("drafts", "draft_list", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
        )
    }

    /**
     * A null payload is rejected; callers that may pass null need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CommissionPublishDraftListPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("draft_list")
        draftsAdapter.toJson(writer, value_.drafts)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    /**
     * 55 = 21 for "GeneratedJsonAdapter(" + 33 for the class name + 1 for ")".
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("CommissionPublishDraftListPayload").append(')')
    }
}
