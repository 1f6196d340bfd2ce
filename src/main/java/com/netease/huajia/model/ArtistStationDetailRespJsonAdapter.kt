/*
 * Converts the JSON object of an artist station detail response into ArtistStationDetailResp and
 * back, handing each of the five fields to a nested adapter obtained from Moshi at construction.
 * fromJson fills one nullable local per key as keys arrive in any order, then builds the response
 * after the object closes, so every field must be present and non-null. toJson writes the same
 * five keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ArtistStationDetailRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistStationDetailResp>() {
    /**
     * Option indexes drive the when in fromJson, from artist_info at 0 to order at 4, so
     * reordering these names without renumbering the branches would send values into the wrong
     * field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "artist_info", "employer", "project",
        "plans", "order"
    )

    private val artistInfoAdapter: JsonAdapter<ArtistInfo> = moshi.adapter<ArtistInfo>(
        ArtistInfo::class.java,
        emptySet<Annotation>(), "artistInfo"
    )

    private val employerAdapter: JsonAdapter<ProjectEmployer> = moshi.adapter<ProjectEmployer>(
        ProjectEmployer::class.java, emptySet<Annotation>(), "employer"
    )

    private val projectAdapter: JsonAdapter<ProjectInfo> = moshi.adapter<ProjectInfo>(
        ProjectInfo::class.java,
        emptySet<Annotation>(), "project"
    )

    /**
     * The List<Plan> type is built with Types.newParameterizedType so the element type survives
     * erasure and Moshi can choose the adapter for Plan elements.
     */
    private val plansAdapter: JsonAdapter<List<Plan>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Plan::class.java),

        emptySet<Annotation>(), "plans"
    )

    private val orderAdapter: JsonAdapter<OrderInfo> = moshi.adapter<OrderInfo>(
        OrderInfo::class.java,
        emptySet<Annotation>(), "order"
    )

    override fun fromJson(reader: JsonReader): ArtistStationDetailResp {
        var artistInfo: ArtistInfo? = null
        var employer: ProjectEmployer? = null
        var project: ProjectInfo? = null
        var plans: List<Plan>? = null
        var order: OrderInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a matching option or -1; a repeated key overwrites
            // the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // An explicit JSON null for a present key fails here at once, instead of leaving
                // the local null to be reported later as missing.
                0 -> artistInfo = artistInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "artistInfo",
                    "artist_info", reader
                )

                1 -> employer = employerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "employer",
                    "employer", reader
                )

                2 -> project = projectAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "project",
                    "project", reader
                )

                3 -> plans = plansAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "plans",
                    "plans", reader
                )

                4 -> order = orderAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "order", "order",
                    reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys never seen leave their locals null, so the elvis checks raise a missing-property
        // error; for example, an object holding only artist_info and plans fails on employer, the
        // first absent one checked.
        return ArtistStationDetailResp(
            artistInfo = artistInfo ?: throw Util.missingProperty("artistInfo", "artist_info", reader),
            employer = employer ?: throw Util.missingProperty("employer", "employer", reader),
            project = project ?: throw Util.missingProperty("project", "project", reader),
            plans = plans ?: throw Util.missingProperty("plans", "plans", reader),
            order = order ?: throw Util.missingProperty("order", "order", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistStationDetailResp?
    ) {
        // Null input is rejected rather than written as JSON null; callers that need null output
        // must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_info")
        artistInfoAdapter.toJson(writer, value.artistInfo)
        writer.name("employer")
        employerAdapter.toJson(writer, value.employer)
        writer.name("project")
        projectAdapter.toJson(writer, value.project)
        writer.name("plans")
        plansAdapter.toJson(writer, value.plans)
        writer.name("order")
        orderAdapter.toJson(writer, value.order)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(ArtistStationDetailResp)"
}
