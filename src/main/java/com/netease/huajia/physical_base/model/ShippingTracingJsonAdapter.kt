/*
 * Converts a ShippingTracing to and from a JSON object using Moshi. fromJson collects the four
 * keys in any order and requires company_name, tracking_number and traces to be present and
 * non-null, while company_icon may be null or absent. The traces array is handed to a list
 * adapter, which decodes each element with Moshi's adapter for TracingNode. toJson writes all four
 * keys in a fixed order.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ShippingTracingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShippingTracing>() {
    public override fun fromJson(reader: JsonReader): ShippingTracing {
        var companyName: String? = null
        var companyAvatarUrl: String? = null
        var trackingNumber: String? = null
        var traceNodes: List<ShippingTracing.TracingNode>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index follows the order of options, so "traces" gives 3; an unknown key gives
            // -1.
            when (reader.selectName(options)) {
                0 -> companyName = companyNameAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("companyName", "company_name", reader)
                // company_icon is optional; a JSON null or a missing key leaves companyAvatarUrl
                // null.
                1 -> companyAvatarUrl = companyAvatarUrlAdapter.fromJson(reader)
                2 -> trackingNumber = companyNameAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("trackingNumber", "tracking_number", reader)
                // A null traces value throws, but an empty array is accepted and yields an empty
                // list.
                3 -> traceNodes = traceNodesAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("traceNodes", "traces", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched name has to be consumed before its value can be skipped.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required key that never appeared throws missingProperty here, after the whole object
        // has been read.
        return ShippingTracing(
            companyName = companyName ?: throw Util.missingProperty("companyName",
                    "company_name", reader),
            companyAvatarUrl = companyAvatarUrl,
            trackingNumber = trackingNumber ?: throw Util.missingProperty("trackingNumber",
                    "tracking_number", reader),
            traceNodes = traceNodes ?: throw Util.missingProperty("traceNodes", "traces", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ShippingTracing?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("company_name")
        companyNameAdapter.toJson(writer, value_.companyName)
        writer.name("company_icon")
        // A null URL is passed to the nullable adapter rather than left out.
        companyAvatarUrlAdapter.toJson(writer, value_.companyAvatarUrl)
        writer.name("tracking_number")
        companyNameAdapter.toJson(writer, value_.trackingNumber)
        writer.name("traces")
        traceNodesAdapter.toJson(writer, value_.traceNodes)
        writer.endObject()
    }

    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ShippingTracing").append(')')
    }

    /**
     * This order sets the indices used in fromJson, so both must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("company_name", "company_icon",
            "tracking_number", "traces")

    /**
     * Shared by company_name and tracking_number because both are required strings.
     */
    private val companyNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "companyName")

    private val companyAvatarUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "companyAvatarUrl")

    private val traceNodesAdapter: JsonAdapter<List<ShippingTracing.TracingNode>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            ShippingTracing.TracingNode::class.java), emptySet(), "traceNodes")
}
