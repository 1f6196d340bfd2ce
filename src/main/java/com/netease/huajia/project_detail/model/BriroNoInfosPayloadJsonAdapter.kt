/*
 * Converts the applicant-list payload between JSON and BriroNoInfosPayload. The apply_list array
 * is decoded element by element through whatever element adapter Moshi resolves for BriroNoInfo,
 * and the four counters share one nullable Int adapter. Only apply_list is required; each counter
 * may be absent or null.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [BriroNoInfosPayload]的JSON解码器.
 *
 * @property options JSON元素的解析选项
 * @property applyInfosAdapter JSON[List]解码器
 * @property nullableIntAdapter JSON可空[Int]解码器
 */
internal class BriroNoInfosPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BriroNoInfosPayload>() {

    /**
     * The index order here drives the when branches in fromJson: apply_list is 0 and cancel_count
     * is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("apply_list", "apply_count", "invisible_count", "candidate_count", "cancel_count")
    private val applyInfosAdapter: JsonAdapter<List<BriroNoInfo>> = moshi.adapter(Types.newParameterizedType(List::class.java, BriroNoInfo::class.java), emptySet(), "applyInfos")
    /**
     * Created with the boxed Int type so that a counter holding JSON null reads as null; this one
     * instance decodes all four counts.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "totalApplyCount")

    override fun fromJson(reader: JsonReader): BriroNoInfosPayload {
        var applyInfos: List<BriroNoInfo>? = null
        var totalApplyCount: Int? = null
        var totalHiddenApplyCount: Int? = null
        var totalCandidateApplyCount: Int? = null
        var totalRecalledApplyCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped together with its value, and a repeated key
            // overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit "apply_list": null fails here, but an empty array is accepted and
                // yields an empty list.
                0 -> applyInfos = applyInfosAdapter.fromJson(reader) ?: throw Util.unexpectedNull("applyInfos", "apply_list", reader)
                1 -> totalApplyCount = nullableIntAdapter.fromJson(reader)
                2 -> totalHiddenApplyCount = nullableIntAdapter.fromJson(reader)
                3 -> totalCandidateApplyCount = nullableIntAdapter.fromJson(reader)
                4 -> totalRecalledApplyCount = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // If apply_list never appeared, the build fails as a missing property; for example,
        // {"apply_count":3} throws, while {"apply_list":[]} gives an empty list and four null
        // counts.
        return BriroNoInfosPayload(applyInfos = applyInfos ?: throw Util.missingProperty("applyInfos", "apply_list", reader), totalApplyCount = totalApplyCount, totalHiddenApplyCount = totalHiddenApplyCount, totalCandidateApplyCount = totalCandidateApplyCount, totalRecalledApplyCount = totalRecalledApplyCount)
    }

    override fun toJson(
        writer: JsonWriter,
        value_: BriroNoInfosPayload?
    ) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Keys are written in the same order as options, and null counters are handed to the
        // nullable Int adapter rather than skipped here.
        writer.beginObject()
        writer.name("apply_list")
        applyInfosAdapter.toJson(writer, value_.applyInfos)
        writer.name("apply_count")
        nullableIntAdapter.toJson(writer, value_.totalApplyCount)
        writer.name("invisible_count")
        nullableIntAdapter.toJson(writer, value_.totalHiddenApplyCount)
        writer.name("candidate_count")
        nullableIntAdapter.toJson(writer, value_.totalCandidateApplyCount)
        writer.name("cancel_count")
        nullableIntAdapter.toJson(writer, value_.totalRecalledApplyCount)
        writer.endObject()
    }

    /**
     * 45 = "GeneratedJsonAdapter(" (21) + "BriroNoInfosPayload" (23) + ')' (1).
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("BriroNoInfosPayload").append(')')
    }
}
