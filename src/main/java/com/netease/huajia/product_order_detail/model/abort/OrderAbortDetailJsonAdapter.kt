/*
 * Converts OrderAbortDetail to and from a JSON object with snake_case keys, using one adapter per
 * value type taken from the Moshi instance at construction. fromJson reads keys in any order into
 * nullable locals, matching each name by its index in the options table, and builds the object
 * only after the closing brace is consumed. toJson writes every property back under its key in the
 * same table order. Fifteen properties must be present and non-null; the other ten may be absent
 * or null.
 */
package com.netease.huajia.product_order_detail.model.abort

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.order_abort_base.model.AbortReasonDetail
import com.netease.huajia.order_abort_base.model.ProcessStepForAbortDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import app.common.model.OrderState
import app.common.model.UserRole

/**
 * Holds no state besides the adapters built once in the constructor, so a single instance can be
 * reused for every read and write.
 */
class OrderAbortDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderAbortDetail>() {
  /**
   * selectName returns a key's position in this list, and fromJson's branches depend on it: "id"
   * is 0 and "abort_reason_detail" is 24. Inserting or reordering a name shifts every later
   * branch, so this list and the when must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "status",
      "status_desc",
      "admin_reject_reason_desc",
      "reason_type_desc",
      "responsibility_desc",
      "description",
      "type",
      "add_time",
      "tips",
      "accept_ddl",
      "result_price",
      "real_result_price",
      "refund_pay_price",
      "refund_result_price",
      "refund_service_fee",
      "wanted_artist_service_fee",
      "refund_artist_service_fee",
      "original_pay_price",
      "original_result_price",
      "images",
      "process_steps",
      "release_coupon_money",
      "channel_fee_tip",
      "abort_reason_detail",
  )

  /**
   * Shared by the four required string keys: id, status_desc, reason_type_desc and
   * responsibility_desc.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "abortId")

  private val orderStateAdapter: JsonAdapter<OrderState> = moshi.adapter(OrderState::class.java,
      emptySet(), "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "systemRejectReason")

  private val userRoleAdapter: JsonAdapter<UserRole> = moshi.adapter(UserRole::class.java,
      emptySet(), "creator")

  /**
   * Primitive long type, used for the eleven required numeric keys; the nullable Long adapter
   * below serves accept_ddl and release_coupon_money.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "addTsSeconds")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "agreeOperationDeadlineTsSecs")

  /**
   * Images may be null or absent, unlike process_steps, which is required.
   */
  private val nullableListOfMediaAdapter: JsonAdapter<List<Media>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
      "images")

  /**
   * Backs the required process_steps key; a null or missing value makes fromJson throw.
   */
  private val listOfNullableProcessStepForAbortDetailAdapter: JsonAdapter<List<ProcessStepForAbortDetail>>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      ProcessStepForAbortDetail::class.java), emptySet(), "processSteps")

  private val nullableAbortReasonDetailAdapter: JsonAdapter<AbortReasonDetail?> =
      moshi.adapter(AbortReasonDetail::class.java, emptySet(), "abortReasonDetail")

  /**
   * Each required key is checked twice: an explicit JSON null throws unexpectedNull as soon as it
   * is read, and a key never seen throws missingProperty when the object is built.
   */
  override fun fromJson(reader: JsonReader): OrderAbortDetail {
    // A null local means the key has not been read yet. For optional keys it also stays null when
    // the JSON holds an explicit null.
    var abortId: String? = null
    var status: OrderState? = null
    var statusDescription: String? = null
    var systemRejectReason: String? = null
    var reason: String? = null
    var responsibilityDescription: String? = null
    var reasonDetailDescription: String? = null
    var creator: UserRole? = null
    var addTsSeconds: Long? = null
    var operationTip: String? = null
    var agreeOperationDeadlineTsSecs: Long? = null
    var resultPriceCents: Long? = null
    var incomeCents: Long? = null
    var refundPayPriceCents: Long? = null
    var refundResultPriceCents: Long? = null
    var buyerRefundServiceFeeCents: Long? = null
    var sellerServiceFeeCents: Long? = null
    var sellerRefundServiceFeeCents: Long? = null
    var originalPayPriceCents: Long? = null
    var originalResultPriceCents: Long? = null
    var images: List<Media>? = null
    var processSteps: List<ProcessStepForAbortDetail>? = null
    var releaseCouponPriceCents: Long? = null
    var ovsRefundFeeTip: String? = null
    var abortReasonDetail: AbortReasonDetail? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> abortId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("abortId", "id",
            reader)
        // Status is stored exactly as its adapter returns it, with no null check, and is passed
        // through as is.
        1 -> status = orderStateAdapter.fromJson(reader)
        2 -> statusDescription = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
            "statusDescription", "status_desc", reader)
        // For nullable keys, an explicit null and a missing key both leave the local null.
        3 -> systemRejectReason = nullableStringAdapter.fromJson(reader)
        4 -> reason = stringAdapter.fromJson(reader) ?: throw unexpectedNull("reason",
            "reason_type_desc", reader)
        5 -> responsibilityDescription = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
            "responsibilityDescription", "responsibility_desc", reader)
        6 -> reasonDetailDescription = nullableStringAdapter.fromJson(reader)
        // Creator, read from the "type" key, gets no null check and is optional in the constructor
        // call.
        7 -> creator = userRoleAdapter.fromJson(reader)
        8 -> addTsSeconds = longAdapter.fromJson(reader) ?: throw unexpectedNull("addTsSeconds",
            "add_time", reader)
        9 -> operationTip = nullableStringAdapter.fromJson(reader)
        // Example: "accept_ddl": null and no accept_ddl key at all both give
        // agreeOperationDeadlineTsSecs = null.
        10 -> agreeOperationDeadlineTsSecs = nullableLongAdapter.fromJson(reader)
        11 -> resultPriceCents = longAdapter.fromJson(reader) ?: throw unexpectedNull(
            "resultPriceCents", "result_price", reader)
        12 -> incomeCents = longAdapter.fromJson(reader) ?: throw unexpectedNull("incomeCents",
            "real_result_price", reader)
        13 -> refundPayPriceCents = longAdapter.fromJson(reader) ?: throw unexpectedNull(
            "refundPayPriceCents", "refund_pay_price", reader)
        14 -> refundResultPriceCents = longAdapter.fromJson(reader) ?: throw unexpectedNull(
            "refundResultPriceCents", "refund_result_price", reader)
        15 -> buyerRefundServiceFeeCents = longAdapter.fromJson(reader) ?: throw unexpectedNull(
            "buyerRefundServiceFeeCents", "refund_service_fee", reader)
        16 -> sellerServiceFeeCents = longAdapter.fromJson(reader) ?: throw unexpectedNull(
            "sellerServiceFeeCents", "wanted_artist_service_fee", reader)
        17 -> sellerRefundServiceFeeCents = longAdapter.fromJson(reader) ?: throw unexpectedNull(
            "sellerRefundServiceFeeCents", "refund_artist_service_fee", reader)
        18 -> originalPayPriceCents = longAdapter.fromJson(reader) ?: throw unexpectedNull(
            "originalPayPriceCents", "original_pay_price", reader)
        19 -> originalResultPriceCents = longAdapter.fromJson(reader) ?: throw unexpectedNull(
            "originalResultPriceCents", "original_result_price", reader)
        20 -> images = nullableListOfMediaAdapter.fromJson(reader)
        21 -> processSteps = listOfNullableProcessStepForAbortDetailAdapter.fromJson(reader)
            ?: throw unexpectedNull("processSteps", "process_steps", reader)
        22 -> releaseCouponPriceCents = nullableLongAdapter.fromJson(reader)
        23 -> ovsRefundFeeTip = nullableStringAdapter.fromJson(reader)
        24 -> abortReasonDetail = nullableAbortReasonDetailAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // After skipName drops an unlisted key, skipValue consumes its whole value, nested
          // objects included, so the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    // Must run before construction, because a missing key can only be known once every name has
    // been seen.
    reader.endObject()
    // Required values are checked in argument order, so only the first missing one is reported.
    // Example: {"id":"7"} passes abortId, then fails with missingProperty for statusDescription
    // and "status_desc".
    return OrderAbortDetail(
        abortId = abortId ?: throw missingProperty("abortId", "id", reader),
        status = status,
        statusDescription = statusDescription ?: throw missingProperty("statusDescription",
            "status_desc", reader),
        systemRejectReason = systemRejectReason,
        reason = reason ?: throw missingProperty("reason", "reason_type_desc", reader),
        responsibilityDescription = responsibilityDescription ?: throw
            missingProperty("responsibilityDescription", "responsibility_desc", reader),
        reasonDetailDescription = reasonDetailDescription,
        creator = creator,
        addTsSeconds = addTsSeconds ?: throw missingProperty("addTsSeconds", "add_time", reader),
        operationTip = operationTip,
        agreeOperationDeadlineTsSecs = agreeOperationDeadlineTsSecs,
        resultPriceCents = resultPriceCents ?: throw missingProperty("resultPriceCents",
            "result_price", reader),
        incomeCents = incomeCents ?: throw missingProperty("incomeCents", "real_result_price",
            reader),
        refundPayPriceCents = refundPayPriceCents ?: throw missingProperty("refundPayPriceCents",
            "refund_pay_price", reader),
        refundResultPriceCents = refundResultPriceCents ?: throw
            missingProperty("refundResultPriceCents", "refund_result_price", reader),
        buyerRefundServiceFeeCents = buyerRefundServiceFeeCents ?: throw
            missingProperty("buyerRefundServiceFeeCents", "refund_service_fee", reader),
        sellerServiceFeeCents = sellerServiceFeeCents ?: throw
            missingProperty("sellerServiceFeeCents", "wanted_artist_service_fee", reader),
        sellerRefundServiceFeeCents = sellerRefundServiceFeeCents ?: throw
            missingProperty("sellerRefundServiceFeeCents", "refund_artist_service_fee", reader),
        originalPayPriceCents = originalPayPriceCents ?: throw
            missingProperty("originalPayPriceCents", "original_pay_price", reader),
        originalResultPriceCents = originalResultPriceCents ?: throw
            missingProperty("originalResultPriceCents", "original_result_price", reader),
        images = images,
        processSteps = processSteps ?: throw missingProperty("processSteps", "process_steps",
            reader),
        releaseCouponPriceCents = releaseCouponPriceCents,
        ovsRefundFeeTip = ovsRefundFeeTip,
        abortReasonDetail = abortReasonDetail,
    )
  }

  /**
   * Writes all 25 keys in options order, even when a nullable property is null. Whether such nulls
   * reach the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: OrderAbortDetail?) {
    // A null root value is rejected here; wrapping this adapter with nullSafe() lets a null be
    // written instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each name call must be followed by exactly one value write, or the writer's object state is
    // left inconsistent.
    writer.name("id")
    stringAdapter.toJson(writer, value_.abortId)
    writer.name("status")
    orderStateAdapter.toJson(writer, value_.status)
    writer.name("status_desc")
    stringAdapter.toJson(writer, value_.statusDescription)
    writer.name("admin_reject_reason_desc")
    // The nullable adapter writes a JSON null when systemRejectReason is null.
    nullableStringAdapter.toJson(writer, value_.systemRejectReason)
    writer.name("reason_type_desc")
    stringAdapter.toJson(writer, value_.reason)
    writer.name("responsibility_desc")
    stringAdapter.toJson(writer, value_.responsibilityDescription)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.reasonDetailDescription)
    writer.name("type")
    // Creator goes under "type", the same key that fromJson reads back into creator.
    userRoleAdapter.toJson(writer, value_.creator)
    writer.name("add_time")
    longAdapter.toJson(writer, value_.addTsSeconds)
    writer.name("tips")
    nullableStringAdapter.toJson(writer, value_.operationTip)
    writer.name("accept_ddl")
    nullableLongAdapter.toJson(writer, value_.agreeOperationDeadlineTsSecs)
    writer.name("result_price")
    longAdapter.toJson(writer, value_.resultPriceCents)
    writer.name("real_result_price")
    longAdapter.toJson(writer, value_.incomeCents)
    writer.name("refund_pay_price")
    longAdapter.toJson(writer, value_.refundPayPriceCents)
    writer.name("refund_result_price")
    longAdapter.toJson(writer, value_.refundResultPriceCents)
    writer.name("refund_service_fee")
    longAdapter.toJson(writer, value_.buyerRefundServiceFeeCents)
    writer.name("wanted_artist_service_fee")
    longAdapter.toJson(writer, value_.sellerServiceFeeCents)
    writer.name("refund_artist_service_fee")
    longAdapter.toJson(writer, value_.sellerRefundServiceFeeCents)
    writer.name("original_pay_price")
    longAdapter.toJson(writer, value_.originalPayPriceCents)
    writer.name("original_result_price")
    longAdapter.toJson(writer, value_.originalResultPriceCents)
    writer.name("images")
    nullableListOfMediaAdapter.toJson(writer, value_.images)
    writer.name("process_steps")
    // processSteps is non-null on the model, so a list is always written here.
    listOfNullableProcessStepForAbortDetailAdapter.toJson(writer, value_.processSteps)
    writer.name("release_coupon_money")
    nullableLongAdapter.toJson(writer, value_.releaseCouponPriceCents)
    writer.name("channel_fee_tip")
    nullableStringAdapter.toJson(writer, value_.ovsRefundFeeTip)
    writer.name("abort_reason_detail")
    nullableAbortReasonDetailAdapter.toJson(writer, value_.abortReasonDetail)
    writer.endObject()
  }

  /**
   * The initial capacity of 38 equals the text length: 21 characters for "GeneratedJsonAdapter(",
   * 16 for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("OrderAbortDetail").append(')')
  }
}
