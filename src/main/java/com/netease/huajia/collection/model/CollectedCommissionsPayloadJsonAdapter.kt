/*
 * Maps CollectedCommissionsPayload to and from a JSON object with four required keys, through
 * Moshi. Adapters for the commission list, the option list and the boolean flag are looked up
 * once, when this adapter is built. fromJson fills one local per key in whatever order the keys
 * arrive and then constructs the payload, while toJson writes the keys back in a fixed order. The
 * order_by_option and stage_option lists have the same element type, so one adapter handles both.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import com.netease.huajia.projects.model.HomeCommission

class CollectedCommissionsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectedCommissionsPayload>() {
    /**
     * The branch numbers in fromJson follow this order: commission_list is 0, order_by_option is
     * 1, stage_option is 2 and has_more is 3. Adding or moving a key means updating both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "commission_list", "order_by_option", "stage_option",
        "has_more"
    )

    private val commissionsAdapter: JsonAdapter<List<HomeCommission>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, HomeCommission::class.java),
            emptySet(), "commissions")

    private val orderByOptionsAdapter: JsonAdapter<List<CollectedCommissionsPayload.Option>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CollectedCommissionsPayload.Option::class.java), emptySet(), "orderByOptions")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): CollectedCommissionsPayload {
        var commissions: List<HomeCommission>? = null
        var orderByOptions: List<CollectedCommissionsPayload.Option>? = null
        var commissionTabs: List<CollectedCommissionsPayload.Option>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. Keys not in options come back as -1 and
            // are skipped together with their values.
            when (reader.selectName(options)) {
                0 -> {
                    commissions = commissionsAdapter.fromJson(reader)
                    if (commissions == null) {
                        throw Util.unexpectedNull("commissions", "commission_list", reader)
                    }
                }
                1 -> {
                    orderByOptions = orderByOptionsAdapter.fromJson(reader)
                    if (orderByOptions == null) {
                        throw Util.unexpectedNull("orderByOptions", "order_by_option", reader)
                    }
                }
                2 -> {
                    // stage_option fills commissionTabs, even though the adapter field is named
                    // for the ordering options.
                    commissionTabs = orderByOptionsAdapter.fromJson(reader)
                    if (commissionTabs == null) {
                        throw Util.unexpectedNull("commissionTabs", "stage_option", reader)
                    }
                }

                3 -> {
                    hasMore = hasMoreAdapter.fromJson(reader)
                    if (hasMore == null) {
                        throw Util.unexpectedNull("hasMore", "has_more", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of the four keys left unset throws a missing-property error. For example,
        // {"commission_list":[],"has_more":false} fails on orderByOptions first, because the
        // arguments are evaluated top to bottom.
        return CollectedCommissionsPayload(
            commissions = commissions ?: throw Util.missingProperty("commissions", "commission_list", reader),
            orderByOptions = orderByOptions ?: throw Util.missingProperty("orderByOptions", "order_by_option", reader),
            commissionTabs = commissionTabs ?: throw Util.missingProperty("commissionTabs", "stage_option", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    /**
     * Passing null throws instead of writing a JSON null; callers that need null output should use
     * the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: CollectedCommissionsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commission_list")
        commissionsAdapter.toJson(writer, value_.commissions)
        writer.name("order_by_option")
        orderByOptionsAdapter.toJson(writer, value_.orderByOptions)
        writer.name("stage_option")
        orderByOptionsAdapter.toJson(writer, value_.commissionTabs)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"CollectedCommissionsPayload"})"
}
