/*
 * Converts between a JSON object and AuthDetailPayload by handing each of its five keys to a child
 * adapter obtained from the given Moshi instance. fromJson reads the object once and sends each
 * known key to its adapter. It holds the results in locals and builds the payload after the object
 * closes. toJson writes the same five keys in a fixed order. The options list and the when
 * branches in fromJson share index positions, so they must change together.
 */
package com.netease.huajia.auth.model

import com.netease.huajia.core.model.assessment.StandardizedAssessment
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AuthDetailPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthDetailPayload>() {
    /**
     * The position in this list is the number selectName returns, so "work" is 0 and
     * "artist_norm_quiz" is 4. Reordering it without reordering the when branches puts values into
     * the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("work", "evidence", "intro", "homepage",
            "artist_norm_quiz")

    private val artworkInfoAdapter: JsonAdapter<AuthDetailPayload.ArtworkInfo?> =
            moshi.adapter<AuthDetailPayload.ArtworkInfo?>(AuthDetailPayload.ArtworkInfo::class.java,
            emptySet(), "artworkInfo")

    private val evidenceInfoAdapter: JsonAdapter<AuthDetailPayload.EvidenceInfo?> =
            moshi.adapter<AuthDetailPayload.EvidenceInfo?>(AuthDetailPayload.EvidenceInfo::class.java,
            emptySet(), "evidenceInfo")

    private val introInfoAdapter: JsonAdapter<AuthDetailPayload.IntroInfo?> =
            moshi.adapter<AuthDetailPayload.IntroInfo?>(AuthDetailPayload.IntroInfo::class.java,
            emptySet(), "introInfo")

    /**
     * This adapter is typed non-null, unlike the three above, but its result goes into a nullable
     * local. An absent "homepage" key therefore still gives a null homepageInfo.
     */
    private val homepageInfoAdapter: JsonAdapter<AuthDetailPayload.HomepageInfo> =
            moshi.adapter<AuthDetailPayload.HomepageInfo>(AuthDetailPayload.HomepageInfo::class.java,
            emptySet(), "homepageInfo")

    private val artistStandardizedAssessmentAdapter: JsonAdapter<StandardizedAssessment> =
            moshi.adapter<StandardizedAssessment>(StandardizedAssessment::class.java, emptySet(),
            "artistStandardizedAssessment")

    override fun fromJson(reader: JsonReader): AuthDetailPayload {
        // Each field starts null and changes only when its key appears. A key repeated in the
        // input keeps its last value.
        var artworkInfo: AuthDetailPayload.ArtworkInfo? = null
        var evidenceInfo: AuthDetailPayload.EvidenceInfo? = null
        var introInfo: AuthDetailPayload.IntroInfo? = null
        var homepageInfo: AuthDetailPayload.HomepageInfo? = null
        var artistStandardizedAssessment: StandardizedAssessment? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> artworkInfo = artworkInfoAdapter.fromJson(reader)
                1 -> evidenceInfo = evidenceInfoAdapter.fromJson(reader)
                2 -> introInfo = introInfoAdapter.fromJson(reader)
                3 -> homepageInfo = homepageInfoAdapter.fromJson(reader)
                4 -> artistStandardizedAssessment =
                        artistStandardizedAssessmentAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthDetailPayload(
            artworkInfo = artworkInfo,
            evidenceInfo = evidenceInfo,
            introInfo = introInfo,
            homepageInfo = homepageInfo,
            artistStandardizedAssessment = artistStandardizedAssessment
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthDetailPayload?) {
        // Throws instead of writing JSON null, so a caller that may hold a null payload must wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All five names are written even when a field is null. How a null value is written is
        // left to each child adapter.
        writer.name("work")
        artworkInfoAdapter.toJson(writer, value_.artworkInfo)
        writer.name("evidence")
        evidenceInfoAdapter.toJson(writer, value_.evidenceInfo)
        writer.name("intro")
        introInfoAdapter.toJson(writer, value_.introInfo)
        writer.name("homepage")
        homepageInfoAdapter.toJson(writer, value_.homepageInfo)
        writer.name("artist_norm_quiz")
        artistStandardizedAssessmentAdapter.toJson(writer, value_.artistStandardizedAssessment)
        writer.endObject()
    }

    /**
     * The capacity 39 is exactly the result's length: 21 characters for "GeneratedJsonAdapter(",
     * 17 for the type name and 1 for ')'.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AuthDetailPayload").append(')')
    }
}
