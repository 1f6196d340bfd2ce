/*
 * Converts ReceivedProjectOrderInfo to and from a flat JSON object of eleven keys. One adapter per
 * distinct value type is obtained from Moshi at construction and then shared: the String adapter
 * serves both the status description and the remark, and the nullable Boolean adapter serves both
 * the deadline flag and the starred flag. fromJson fills one local per key in any key order, skips
 * unknown keys, and then enforces the two required values. toJson writes all eleven keys back in a
 * fixed order.
 */
package com.netease.huajia.project_list.model

import app.order.types.WaitActionType
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.order3.ReviewStatus
import app.artwork2.OrderStatusId

class ReceivedProjectOrderInfoJsonAdapter(moshi: Moshi): JsonAdapter<ReceivedProjectOrderInfo>() {

    /**
     * Each key's position in this list is the number selectName returns, and the when in fromJson
     * dispatches on it, so inserting or moving a key here means renumbering every branch; for
     * example "artist_pin" is 8 and lands in starred.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "status", "detail_status_desc", "result_price",
            "ddl_exceeded", "expected_finish_time", "action_type",
            "evaluate_status", "artist_pin", "artist_remark", "current_plan"
        )

    private val idAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val statusAdapter: JsonAdapter<OrderStatusId> =
        moshi.adapter(OrderStatusId::class.java, emptySet(), "status")

    private val statusDescriptionAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "statusDescription")

    /**
     * Built from the primitive long type because the property is a non-null Long; fromJson still
     * checks the returned value for null before using it.
     */
    private val expectedBudgetCentsAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "expectedBudgetCents")

    private val artistExceededDeadlineAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "artistExceededDeadline")

    private val expectedFinishTimeSecondsAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(),
            "expectedFinishTimeSeconds")

    private val actionTypeAdapter: JsonAdapter<WaitActionType?> =
        moshi.adapter(WaitActionType::class.java, emptySet(), "actionType")

    private val reviewStatusAdapter: JsonAdapter<ReviewStatus?> =
        moshi.adapter(ReviewStatus::class.java, emptySet(), "reviewStatus")

    private val currentPlanAdapter: JsonAdapter<DeliveryStage?> =
        moshi.adapter(DeliveryStage::class.java, emptySet(), "currentPlan")

    /**
     * Each local starts null, so after the loop a null means the key was absent or, for optional
     * keys, was sent as null.
     */
    override fun fromJson(reader: JsonReader): ReceivedProjectOrderInfo {
        var expectedBudgetCents: Long? = null
        var id: String? = null
        var status: OrderStatusId? = null
        var statusDesc: String? = null
        var artistExceededDeadline: Boolean? = null
        var expectedFinishTime: Long? = null
        var actionType: WaitActionType? = null
        var reviewStatus: ReviewStatus? = null
        var starred: Boolean? = null
        var remark: String? = null
        var currentPlan: DeliveryStage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.idAdapter.fromJson(reader)
                    // id is required, so a JSON null here throws at once with a message naming
                    // both the property and its JSON key.
                    if (id == null) {
                        val unexpectedNull: JsonDataException =
                            Util.unexpectedNull("id", "id", reader)
                        throw unexpectedNull
                    }
                }

                1 -> {
                    // Optional values are stored exactly as returned, so a JSON null leaves the
                    // local null, or resets it if the key appeared earlier.
                    status = this.statusAdapter.fromJson(reader)
                }

                2 -> {
                    statusDesc = this.statusDescriptionAdapter.fromJson(reader)
                }

                3 -> {
                    expectedBudgetCents = this.expectedBudgetCentsAdapter.fromJson(reader)
                    // result_price must not be null; a null throws here, and an absent key is
                    // caught after the loop.
                    if (expectedBudgetCents == null) {
                        val unexpectedNull2: JsonDataException =
                            Util.unexpectedNull("expectedBudgetCents", "result_price", reader)
                        throw unexpectedNull2
                    }
                }

                4 -> {
                    artistExceededDeadline = this.artistExceededDeadlineAdapter.fromJson(reader)
                }

                5 -> {
                    expectedFinishTime = this.expectedFinishTimeSecondsAdapter.fromJson(reader)
                }

                6 -> {
                    actionType = this.actionTypeAdapter.fromJson(reader)
                }

                7 -> {
                    reviewStatus = this.reviewStatusAdapter.fromJson(reader)
                }

                8 -> {
                    // Reuses the Boolean? adapter from the deadline flag, since both values share
                    // that type.
                    starred = this.artistExceededDeadlineAdapter.fromJson(reader)
                }

                9 -> {
                    // Reuses the status description's String adapter for the remark.
                    remark = this.statusDescriptionAdapter.fromJson(reader)
                }

                10 -> {
                    currentPlan = this.currentPlanAdapter.fromJson(reader)
                }

                -1 -> {
                    // Consumes any key not in options together with its whole value, so extra
                    // server fields are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing-key checks run only after endObject; for example {"result_price":100} fails here
        // on id, and {"id":"a"} fails below on result_price.
        if (id == null) {
            val missingProperty: JsonDataException = Util.missingProperty("id", "id", reader)
            throw missingProperty
        }
        if (expectedBudgetCents != null) {
            // Once both required values are present, every other property may be null:
            // {"id":"a","result_price":100} gives id "a", expectedBudgetCents 100 and nine null
            // fields.
            return ReceivedProjectOrderInfo(
                id,
                status,
                statusDesc,
                expectedBudgetCents,
                artistExceededDeadline,
                expectedFinishTime,
                actionType,
                reviewStatus,
                starred,
                remark,
                currentPlan
            )
        } else {
            val missingProperty2: JsonDataException =
                Util.missingProperty("expectedBudgetCents", "result_price", reader)
            throw missingProperty2
        }
    }

    override fun toJson(writer: JsonWriter, v: ReceivedProjectOrderInfo?) {
        // Writing a null object is refused; callers that need null output must wrap this adapter
        // with nullSafe().
        if (v == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eleven keys are written in the same order as options, and nullable properties are
        // handed to their adapters even when null.
        writer.beginObject()
        writer.name("id")
        this.idAdapter.toJson(writer, v.id)
        writer.name("status")
        this.statusAdapter.toJson(writer, v.status)
        writer.name("detail_status_desc")
        this.statusDescriptionAdapter.toJson(writer, v.statusDescription)
        writer.name("result_price")
        this.expectedBudgetCentsAdapter.toJson(writer, v.expectedBudgetCents)
        writer.name("ddl_exceeded")
        this.artistExceededDeadlineAdapter.toJson(writer, v.artistExceededDeadline)
        writer.name("expected_finish_time")
        this.expectedFinishTimeSecondsAdapter.toJson(writer, v.expectedFinishTimeSeconds)
        writer.name("action_type")
        this.actionTypeAdapter.toJson(writer, v.actionType)
        writer.name("evaluate_status")
        this.reviewStatusAdapter.toJson(writer, v.reviewStatus)
        writer.name("artist_pin")
        this.artistExceededDeadlineAdapter.toJson(writer, v.isStarred)
        writer.name("artist_remark")
        this.statusDescriptionAdapter.toJson(writer, v.remark)
        writer.name("current_plan")
        this.currentPlanAdapter.toJson(writer, v.currentPlan)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(46) {
            append("GeneratedJsonAdapter(")
            append("ReceivedProjectOrderInfo")
            append(')')
        }
}
