/*
 * Converts between order-detail JSON objects and OrderInfoForProjectDetail using Moshi. The
 * constructor fetches one adapter per value type and nullability from the given Moshi, and both
 * directions reuse them. fromJson matches each incoming key against the options table by position,
 * decodes it into a local variable and builds the model only after the closing brace. toJson
 * writes the same twenty keys back in a fixed order. Nine keys are required: a JSON null for one
 * of them fails as soon as it is read, and an absent one fails once the object ends.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.orders_base.model.OrderFile
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.order3.ReviewStatus
import com.netease.huajia.obbevo_base.model.ProjectOrderPreviewInfo.StagePayOption
import app.order.file.PayType
import app.artwork2.ArtworkStage
import app.artwork2.OrderStatusId

/**
 * Keeps no state besides the adapters fetched in the constructor; every value being read or
 * written lives in locals of fromJson or in the object passed to toJson.
 */
@OptIn(ExperimentalStdlibApi::class)
class OrderInfoForProjectDetailJsonAdapter(moshi: Moshi) : JsonAdapter<OrderInfoForProjectDetail>() {
    /**
     * selectName returns a key's position in this list, and the branches of fromJson are numbered
     * by that position. Inserting, removing or reordering a name here therefore shifts every later
     * branch onto the wrong property; moving "plans" ahead of "evaluate_status" would send the
     * stage list into the review-status branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "result_price", "pay_price", "artist", "buyer", "commission_work", "status", "finish_status", "pay_rate", "service_fee", "expected_finish_time", "price_adjusting", "ddl_exceeded", "evaluate_status", "plans", "plan_pay_option", "service_fee_option", "paid_result_price", "artist_remark", "privilege_name")

    // id
    // serviceFeePercents
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "id")

    // artistExpectedSalaryCents
    // payPriceCents
    // serviceFeeCents
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "artistExpectedSalaryCents")

    // artist
    // demander
    private val userAdapter: JsonAdapter<OrderInfoForProjectDetail.User> =
        moshi.adapter<OrderInfoForProjectDetail.User>(OrderInfoForProjectDetail.User::class.java, emptySet(),
                "artist")

    // orderFiles
    private val orderFilesAdapter: JsonAdapter<List<OrderFile>> =
        moshi.adapter<List<OrderFile>>(Types.newParameterizedType(List::class.java, OrderFile::class.java), emptySet(),
                "orderFiles")

    // status
    private val statusAdapter: JsonAdapter<OrderStatusId> =
        moshi.adapter<OrderStatusId>(OrderStatusId::class.java, emptySet(), "status")

    // finishStatus
    private val finishStatusAdapter: JsonAdapter<ArtworkStage> =
        moshi.adapter<ArtworkStage>(ArtworkStage::class.java, emptySet(), "finishStatus")

    // expectedFinishTimeSeconds
    // paidSalaryCents
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "expectedFinishTimeSeconds")

    // priceAdjusting
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "priceAdjusting")

    // artistExceededDeadline
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "artistExceededDeadline")

    // reviewStatus
    private val reviewStatusAdapter: JsonAdapter<ReviewStatus?> =
        moshi.adapter<ReviewStatus?>(ReviewStatus::class.java, emptySet(), "reviewStatus")

    // stages
    private val stagesAdapter: JsonAdapter<List<ProjectStage>?> =
        moshi.adapter<List<ProjectStage>?>(Types.newParameterizedType(List::class.java, ProjectStage::class.java),
                emptySet(), "stages")

    // stagePayOption
    private val stagePayOptionAdapter: JsonAdapter<StagePayOption?> =
        moshi.adapter<StagePayOption?>(StagePayOption::class.java, emptySet(), "stagePayOption")

    // serviceFeeType
    private val serviceFeeTypeAdapter: JsonAdapter<PayType?> =
        moshi.adapter<PayType?>(PayType::class.java, emptySet(), "serviceFeeType")

    // remark
    // privilegeCouponName
    private val remarkAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "remark")

    /**
     * Reads exactly one JSON object at the reader's position and returns a fully built model, or
     * throws a JsonDataException built by Util when a required key is null or missing.
     */
    override fun fromJson(reader: JsonReader): OrderInfoForProjectDetail {
        // Every key starts as null, meaning not seen yet; if the JSON repeats a key, the later
        // value simply overwrites the earlier one.
        var orderId: String? = null
        var artistExpectedSalaryCents: Long? = null
        var payPriceCents: Long? = null
        var artist: OrderInfoForProjectDetail.User? = null
        var demander: OrderInfoForProjectDetail.User? = null
        var orderFiles: List<OrderFile>? = null
        var status: OrderStatusId? = null
        var finishStatus: ArtworkStage? = null
        var serviceFeePercents: String? = null
        var serviceFeeCents: Long? = null
        var expectedFinishTimeSeconds: Long? = null
        var priceAdjusting: Boolean? = null
        var artistExceededDeadline: Boolean? = null
        var reviewStatus: ReviewStatus? = null
        var stages: List<ProjectStage>? = null
        var stagePayOption: StagePayOption? = null
        var serviceFeeType: PayType? = null
        var paidSalaryCents: Long? = null
        var remark: String? = null
        var privilegeCouponName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Compares the next name against the prepared options and consumes it on a match; an
            // unknown name returns -1 and is left unconsumed, which is why that branch calls
            // skipName.
            when (reader.selectName(options)) {
                0 -> {
                    orderId = stringAdapter.fromJson(reader)
                    // Required keys are checked right after decoding, so {"id": null} fails here,
                    // with the property and JSON names passed for the error, rather than later as
                    // a missing property.
                    if (orderId == null) {
                        throw Util.unexpectedNull("id",
                                "id",
                                reader)
                    }
                }
                1 -> {
                    artistExpectedSalaryCents = longAdapter.fromJson(reader)
                    // The Kotlin and JSON names differ here, so both go to the error; every
                    // renamed required key below follows the same pattern.
                    if (artistExpectedSalaryCents == null) {
                        throw Util.unexpectedNull("artistExpectedSalaryCents",
                                "result_price",
                                reader)
                    }
                }
                2 -> {
                    payPriceCents = longAdapter.fromJson(reader)
                    if (payPriceCents == null) {
                        throw Util.unexpectedNull("payPriceCents",
                                "pay_price",
                                reader)
                    }
                }
                3 -> {
                    artist = userAdapter.fromJson(reader)
                    if (artist == null) {
                        throw Util.unexpectedNull("artist",
                                "artist",
                                reader)
                    }
                }
                4 -> {
                    demander = userAdapter.fromJson(reader)
                    if (demander == null) {
                        throw Util.unexpectedNull("demander",
                                "buyer",
                                reader)
                    }
                }
                5 -> {
                    orderFiles = orderFilesAdapter.fromJson(reader)
                    if (orderFiles == null) {
                        throw Util.unexpectedNull("orderFiles",
                                "commission_work",
                                reader)
                    }
                }
                // status has no null check: a JSON null or a missing key leaves it null and it
                // reaches the model as is; finish_status in the next branch works the same way.
                6 -> {
                    status = statusAdapter.fromJson(reader)
                }
                7 -> {
                    finishStatus = finishStatusAdapter.fromJson(reader)
                }
                8 -> {
                    // pay_rate shares the non-null string adapter with id, so the fee percentage
                    // stays text and is not parsed as a number here.
                    serviceFeePercents = stringAdapter.fromJson(reader)
                    if (serviceFeePercents == null) {
                        throw Util.unexpectedNull("serviceFeePercents",
                                "pay_rate",
                                reader)
                    }
                }
                9 -> {
                    serviceFeeCents = longAdapter.fromJson(reader)
                    if (serviceFeeCents == null) {
                        throw Util.unexpectedNull("serviceFeeCents",
                                "service_fee",
                                reader)
                    }
                }
                10 -> {
                    // Optional: an explicit null and an absent key both end up as null in the
                    // model, so the two cannot be told apart after reading.
                    expectedFinishTimeSeconds = nullableLongAdapter.fromJson(reader)
                }
                11 -> {
                    priceAdjusting = booleanAdapter.fromJson(reader)
                    if (priceAdjusting == null) {
                        throw Util.unexpectedNull("priceAdjusting",
                                "price_adjusting",
                                reader)
                    }
                }
                12 -> {
                    artistExceededDeadline = nullableBooleanAdapter.fromJson(reader)
                }
                13 -> {
                    reviewStatus = reviewStatusAdapter.fromJson(reader)
                }
                14 -> {
                    stages = stagesAdapter.fromJson(reader)
                }
                15 -> {
                    stagePayOption = stagePayOptionAdapter.fromJson(reader)
                }
                16 -> {
                    serviceFeeType = serviceFeeTypeAdapter.fromJson(reader)
                }
                17 -> {
                    // paid_result_price reuses the nullable Long adapter of expected_finish_time,
                    // and privilege_name below reuses the nullable string adapter of
                    // artist_remark.
                    paidSalaryCents = nullableLongAdapter.fromJson(reader)
                }
                18 -> {
                    remark = remarkAdapter.fromJson(reader)
                }
                19 -> {
                    privilegeCouponName = remarkAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are dropped together with their whole value, including nested
                    // objects or arrays, so extra keys in the input do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the required checks run, so a missing key is reported only
        // after the whole object has been read and every present key has passed its null check.
        reader.endObject()
        // Each required property falls back to throwing missingProperty. For example, input
        // holding every key except "buyer" reads through to here and then fails on demander, while
        // an absent "plans" just yields stages = null.
        return OrderInfoForProjectDetail(
                id = orderId ?: throw Util.missingProperty("id",
                        "id",
                        reader),
                artistExpectedSalaryCents = artistExpectedSalaryCents
                        ?: throw Util.missingProperty("artistExpectedSalaryCents",
                                "result_price",
                                reader),
                payPriceCents = payPriceCents ?: throw Util.missingProperty("payPriceCents",
                        "pay_price",
                        reader),
                artist = artist ?: throw Util.missingProperty("artist",
                        "artist",
                        reader),
                demander = demander ?: throw Util.missingProperty("demander",
                        "buyer",
                        reader),
                orderFiles = orderFiles ?: throw Util.missingProperty("orderFiles",
                        "commission_work",
                        reader),
                status = status,
                finishStatus = finishStatus,
                serviceFeePercents = serviceFeePercents
                        ?: throw Util.missingProperty("serviceFeePercents",
                                "pay_rate",
                                reader),
                serviceFeeCents = serviceFeeCents ?: throw Util.missingProperty("serviceFeeCents",
                        "service_fee",
                        reader),
                expectedFinishTimeSeconds = expectedFinishTimeSeconds,
                priceAdjusting = priceAdjusting ?: throw Util.missingProperty("priceAdjusting",
                        "price_adjusting",
                        reader),
                artistExceededDeadline = artistExceededDeadline,
                reviewStatus = reviewStatus,
                stages = stages,
                stagePayOption = stagePayOption,
                serviceFeeType = serviceFeeType,
                paidSalaryCents = paidSalaryCents,
                remark = remark,
                privilegeCouponName = privilegeCouponName)
    }

    /**
     * Writes all twenty keys in the same order as the options table, each through the adapter used
     * to read it, so a model read by fromJson and written back keeps its JSON names.
     */
    override fun toJson(writer: JsonWriter,
                        value_: OrderInfoForProjectDetail?) {
        // A null model is rejected rather than written as JSON null; callers that need null
        // support wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("result_price")
        longAdapter.toJson(writer, value_.artistExpectedSalaryCents)
        writer.name("pay_price")
        longAdapter.toJson(writer, value_.payPriceCents)
        writer.name("artist")
        userAdapter.toJson(writer, value_.artist)
        writer.name("buyer")
        userAdapter.toJson(writer, value_.demander)
        writer.name("commission_work")
        orderFilesAdapter.toJson(writer, value_.orderFiles)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("finish_status")
        finishStatusAdapter.toJson(writer, value_.finishStatus)
        writer.name("pay_rate")
        stringAdapter.toJson(writer, value_.serviceFeePercents)
        writer.name("service_fee")
        longAdapter.toJson(writer, value_.serviceFeeCents)
        writer.name("expected_finish_time")
        // Nullable properties go through nullable adapters, which emit a JSON null; whether that
        // key then appears in the output depends on the writer's serializeNulls setting.
        nullableLongAdapter.toJson(writer, value_.expectedFinishTimeSeconds)
        writer.name("price_adjusting")
        booleanAdapter.toJson(writer, value_.priceAdjusting)
        writer.name("ddl_exceeded")
        nullableBooleanAdapter.toJson(writer, value_.artistExceededDeadline)
        writer.name("evaluate_status")
        reviewStatusAdapter.toJson(writer, value_.reviewStatus)
        writer.name("plans")
        stagesAdapter.toJson(writer, value_.stages)
        writer.name("plan_pay_option")
        stagePayOptionAdapter.toJson(writer, value_.stagePayOption)
        writer.name("service_fee_option")
        serviceFeeTypeAdapter.toJson(writer, value_.serviceFeeType)
        writer.name("paid_result_price")
        nullableLongAdapter.toJson(writer, value_.paidSalaryCents)
        writer.name("artist_remark")
        remarkAdapter.toJson(writer, value_.remark)
        writer.name("privilege_name")
        remarkAdapter.toJson(writer, value_.privilegeCouponName)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 47 equals the label length, 21 + 25 + 1 characters, so the builder never
        // needs to grow.
        return buildString(47) {
            append("GeneratedJsonAdapter(")
            append("OrderInfoForProjectDetail")
            append(')')
        }
    }
}
