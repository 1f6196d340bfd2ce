/*
 * Converts the commission public-submissions payload between JSON and
 * CommissionPublicSubmissionsPayload using Moshi. fromJson reads the object one key at a time. It
 * matches each name against the options table and hands the value to a typed child adapter, then
 * builds the payload once the object closes. toJson writes the same four keys in a fixed order.
 * Both count fields share one nullable Int adapter.
 */
package com.netease.huajia.commission_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

class CommissionPublicSubmissionsPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommissionPublicSubmissionsPayload>() {
    /**
     * selectName returns positions in this list, so the cases 0 to 3 in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("apply_list", "has_more", "apply_count", "anonymous_count")
    private val submissionsAdapter: JsonAdapter<List<CommissionPublicSubmission>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CommissionPublicSubmission::class.java), emptySet(), "submissions")
    private val hasMoreAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "hasMore")
    /**
     * Uses the boxed Int type so the adapter can return null, and it serves both apply_count and
     * anonymous_count in each direction.
     */
    private val totalSubmissionCountAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "totalSubmissionCount")

    override fun fromJson(reader: JsonReader): CommissionPublicSubmissionsPayload {
        reader.beginObject()
        // Each local stays null until its key is read, and a repeated key overwrites the earlier
        // value.
        var submissions: List<CommissionPublicSubmission>? = null
        var hasMore: Boolean? = null
        var totalSubmissionCount: Int? = null
        var anonymousSubmissionCount: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit JSON null for apply_list throws here, while a missing key throws
                // only after the loop.
                0 ->
                    submissions = submissionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("submissions", "apply_list", reader)
                1 ->
                    hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                2 -> totalSubmissionCount = totalSubmissionCountAdapter.fromJson(reader)
                3 -> anonymousSubmissionCount = totalSubmissionCountAdapter.fromJson(reader)
                -1 -> {
                    // On -1 selectName has not consumed the name, so both the name and its value
                    // must be skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only submissions and hasMore are required, and missing counts stay null in the payload.
        return CommissionPublicSubmissionsPayload(
            submissions = submissions ?: throw Util.missingProperty("submissions", "apply_list", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
            totalSubmissionCount = totalSubmissionCount,
            anonymousSubmissionCount = anonymousSubmissionCount,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommissionPublicSubmissionsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The counts are passed to their adapter even when they are null.
        writer.name("apply_list")
        submissionsAdapter.toJson(writer, value_.submissions)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.name("apply_count")
        totalSubmissionCountAdapter.toJson(writer, value_.totalSubmissionCount)
        writer.name("anonymous_count")
        totalSubmissionCountAdapter.toJson(writer, value_.anonymousSubmissionCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CommissionPublicSubmissionsPayload)"
}
