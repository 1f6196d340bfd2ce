/*
 * Turns a JSON object into an OrderInterferedInfo and back, matching each key to a constructor
 * property. fromJson walks the object once and uses options to turn each key into an index. It
 * reads the value with the String, Boolean or Long adapter for that property and builds the object
 * at the end. toJson writes the same eleven keys in a fixed order. The options list, the when
 * branches and the names in toJson share one order and spelling, so a key added to one must be
 * added to all three.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OrderInterferedInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderInterferedInfo>() {
    /**
     * selectName returns the position in this list, so index 0 is guide_title and index 10 is
     * show_guide_tab; the when branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("guide_title",
            "service_title", "service_text", "service_enabled",
            "abort_feedback_id", "can_apply_abort_time", "can_apply_abort_sec",
            "abort_feedback_category", "abort_feedback_category_name",
            "abort_feedback_default_text", "show_guide_tab")

    /**
     * One String adapter is shared by all seven String properties.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "serviceJoinTips")

    /**
     * javaObjectType asks for the boxed java.lang.Boolean so the adapter's type can hold null;
     * both Boolean properties share this adapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "serviceJoinEnabled")

    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "canApplyServiceJoinTsSecs")

    /**
     * The capacity 41 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 19 for "OrderInterferedInfo" and 1 for ")".
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("OrderInterferedInfo").append(')')
        }

    override fun fromJson(reader: JsonReader): OrderInterferedInfo {
        // Every local starts as null, so a key missing from the JSON leaves its property null
        // instead of raising an error.
        var serviceJoinTips: String? = null
        var serviceJoinButtonText: String? = null
        var serviceJoinWaitDescription: String? = null
        var serviceJoinEnabled: Boolean? = null
        var interferedFeedbackId: String? = null
        var canApplyServiceJoinTsSecs: Long? = null
        var canApplyServiceJoinRemainSecs: Long? = null
        var applyServiceJoinFeedbackCategory: String? = null
        var applyServiceJoinFeedbackCategoryName: String? = null
        var applyServiceJoinFeedbackText: String? = null
        var showInterferedMenuEntrance: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> serviceJoinTips = stringAdapter.fromJson(reader)

                1 -> serviceJoinButtonText = stringAdapter.fromJson(reader)

                2 -> serviceJoinWaitDescription = stringAdapter.fromJson(reader)

                3 -> serviceJoinEnabled = booleanAdapter.fromJson(reader)

                4 -> interferedFeedbackId = stringAdapter.fromJson(reader)

                5 -> canApplyServiceJoinTsSecs = longAdapter.fromJson(reader)

                6 -> canApplyServiceJoinRemainSecs = longAdapter.fromJson(reader)

                7 -> applyServiceJoinFeedbackCategory = stringAdapter.fromJson(reader)

                8 -> applyServiceJoinFeedbackCategoryName = stringAdapter.fromJson(reader)

                9 -> applyServiceJoinFeedbackText = stringAdapter.fromJson(reader)

                10 -> showInterferedMenuEntrance = booleanAdapter.fromJson(reader)

                -1 -> {
                    // -1 means the key is not in options; both the name and its value are skipped
                    // so the reader stays lined up on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No property is required, so a missing key never stops construction here.
        return OrderInterferedInfo(
            serviceJoinTips = serviceJoinTips,
            serviceJoinButtonText = serviceJoinButtonText,
            serviceJoinWaitDescription = serviceJoinWaitDescription,
            serviceJoinEnabled = serviceJoinEnabled,
            interferedFeedbackId = interferedFeedbackId,
            canApplyServiceJoinTsSecs = canApplyServiceJoinTsSecs,
            canApplyServiceJoinRemainSecs = canApplyServiceJoinRemainSecs,
            applyServiceJoinFeedbackCategory = applyServiceJoinFeedbackCategory,
            applyServiceJoinFeedbackCategoryName = applyServiceJoinFeedbackCategoryName,
            applyServiceJoinFeedbackText = applyServiceJoinFeedbackText,
            showInterferedMenuEntrance = showInterferedMenuEntrance,
        )
    }

    override fun toJson(writer: JsonWriter, value: OrderInterferedInfo?) {
            // A null value is refused outright; callers that may hold null need the nullSafe()
            // wrapper named in the message.
            if (value == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            // Keys are written with the same spelling as options, so fromJson can read this output
            // back.
            writer.beginObject()
            writer.name("guide_title")
            stringAdapter.toJson(writer, value.serviceJoinTips)
            writer.name("service_title")
            stringAdapter.toJson(writer, value.serviceJoinButtonText)
            writer.name("service_text")
            stringAdapter.toJson(writer, value.serviceJoinWaitDescription)
            writer.name("service_enabled")
            booleanAdapter.toJson(writer, value.serviceJoinEnabled)
            writer.name("abort_feedback_id")
            stringAdapter.toJson(writer, value.interferedFeedbackId)
            writer.name("can_apply_abort_time")
            longAdapter.toJson(writer, value.canApplyServiceJoinTsSecs)
            writer.name("can_apply_abort_sec")
            longAdapter.toJson(writer, value.canApplyServiceJoinRemainSecs)
            writer.name("abort_feedback_category")
            stringAdapter.toJson(writer, value.applyServiceJoinFeedbackCategory)
            writer.name("abort_feedback_category_name")
            stringAdapter.toJson(writer, value.applyServiceJoinFeedbackCategoryName)
            writer.name("abort_feedback_default_text")
            stringAdapter.toJson(writer, value.applyServiceJoinFeedbackText)
            writer.name("show_guide_tab")
            booleanAdapter.toJson(writer, value.showInterferedMenuEntrance)
            writer.endObject()
        }
}
