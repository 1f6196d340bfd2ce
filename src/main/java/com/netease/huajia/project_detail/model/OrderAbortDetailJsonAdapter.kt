/*
 * Converts OrderAbortDetail objects to and from JSON through Moshi. The constructor asks the Moshi
 * instance for one delegate adapter per value type. fromJson walks the object's keys against a
 * pre-encoded name table and stores each decoded value in a local. Once the object closes, it
 * builds the result and throws for any required key that was absent. toJson writes the same
 * twenty-two keys back in table order, and the adapter keeps no state between calls.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.order_abort_base.model.ProcessStepForAbortDetail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.common.model.OrderState
import app.common.model.UserRole

public class OrderAbortDetailJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OrderAbortDetail>() {
  /**
   * Positions in this list are the integers selectName returns in fromJson, so index 0 is "id" and
   * 21 is "process_steps". Inserting or reordering a name here shifts every branch of that when,
   * and toJson writes the keys in this same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "status_desc",
      "admin_reject_reason_desc", "reason_type_desc", "responsibility_desc", "description", "type",
      "add_time", "tips", "accept_ddl", "result_price", "real_result_price", "refund_pay_price",
      "refund_result_price", "refund_service_fee", "wanted_artist_service_fee",
      "refund_artist_service_fee", "original_pay_price", "original_result_price", "images",
      "process_steps")

  /**
   * Shared by every required String key. The third argument is a property name Moshi uses in
   * lookup error messages, so it names only the first property that uses this adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "abortId")

  /**
   * The adapters for status and creator are typed nullable. A JSON null or an absent key therefore
   * leaves the property null rather than failing.
   */
  private val statusAdapter: JsonAdapter<OrderState?> = moshi.adapter(OrderState::class.java,
      emptySet(), "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "systemRejectReason")

  private val creatorAdapter: JsonAdapter<UserRole?> = moshi.adapter(UserRole::class.java,
      emptySet(), "creator")

  /**
   * Requested for the primitive long class and used for required numeric keys. nullableLongAdapter
   * below uses the boxed class and serves only the keys whose properties accept null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "addTsSeconds")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "agreeOperationDeadlineTsSecs")

  /**
   * images may be absent or null. process_steps, by contrast, uses an adapter whose null result is
   * turned into an error.
   */
  private val imagesAdapter: JsonAdapter<List<Media>?> = moshi.adapter(Types.newParameterizedType(
      List::class.java, Media::class.java), emptySet(), "images")

  private val processStepsAdapter: JsonAdapter<List<ProcessStepForAbortDetail>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProcessStepForAbortDetail::class.java), emptySet(), "processSteps")

  /**
   * The capacity 38 is the exact length of the built text: 21 characters for
   * "GeneratedJsonAdapter(", 16 for the class name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OrderAbortDetail").append(')') }

  /**
   * The loop itself treats every key as optional. Requirements are enforced only after endObject,
   * so keys may arrive in any order.
   */
  public override fun fromJson(reader: JsonReader): OrderAbortDetail {
    reader.beginObject()
    // All locals start null. For a required property, null after the loop means its key never
    // appeared. For a nullable property, an absent key and an explicit JSON null end the same way.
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
    // A repeated key is simply assigned again, so the last occurrence wins: {"id":"a","id":"b"}
    // yields abortId "b".
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required key fails here at once. The message cites both the
        // Kotlin name and the JSON key, instead of waiting for the missing-property check.
        0 -> abortId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("abortId", "id", reader)
        1 -> status = statusAdapter.fromJson(reader)
        2 -> statusDescription = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("statusDescription", "status_desc", reader)
        3 -> systemRejectReason = nullableStringAdapter.fromJson(reader)
        4 -> reason = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("reason", "reason_type_desc", reader)
        5 -> responsibilityDescription = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("responsibilityDescription", "responsibility_desc", reader)
        6 -> reasonDetailDescription = nullableStringAdapter.fromJson(reader)
        // The JSON key "type" fills the creator property.
        7 -> creator = creatorAdapter.fromJson(reader)
        8 -> addTsSeconds = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("addTsSeconds", "add_time", reader)
        9 -> operationTip = nullableStringAdapter.fromJson(reader)
        // accept_ddl is optional, so null or absence gives a null deadline.
        10 -> agreeOperationDeadlineTsSecs = nullableLongAdapter.fromJson(reader)
        11 -> resultPriceCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("resultPriceCents", "result_price", reader)
        12 -> incomeCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("incomeCents", "real_result_price", reader)
        13 -> refundPayPriceCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("refundPayPriceCents", "refund_pay_price", reader)
        14 -> refundResultPriceCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("refundResultPriceCents", "refund_result_price", reader)
        15 -> buyerRefundServiceFeeCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("buyerRefundServiceFeeCents", "refund_service_fee", reader)
        16 -> sellerServiceFeeCents = nullableLongAdapter.fromJson(reader)
        17 -> sellerRefundServiceFeeCents = nullableLongAdapter.fromJson(reader)
        18 -> originalPayPriceCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("originalPayPriceCents", "original_pay_price", reader)
        19 -> originalResultPriceCents = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("originalResultPriceCents", "original_result_price", reader)
        20 -> images = imagesAdapter.fromJson(reader)
        21 -> processSteps = processStepsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("processSteps", "process_steps", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Names outside the table come back as -1. Both the name and its whole value, nested
          // objects included, are consumed so the reader stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values are checked in constructor argument order, so the first absent one is
    // reported. If both "id" and "add_time" are missing, the error names abortId. Nullable
    // properties pass through unchanged.
    return OrderAbortDetail(
        abortId = abortId ?: throw Util.missingProperty("abortId", "id", reader),
        status = status,
        statusDescription = statusDescription ?: throw Util.missingProperty("statusDescription",
            "status_desc", reader),
        systemRejectReason = systemRejectReason,
        reason = reason ?: throw Util.missingProperty("reason", "reason_type_desc", reader),
        responsibilityDescription = responsibilityDescription ?:
            throw Util.missingProperty("responsibilityDescription", "responsibility_desc", reader),
        reasonDetailDescription = reasonDetailDescription,
        creator = creator,
        addTsSeconds = addTsSeconds ?: throw Util.missingProperty("addTsSeconds", "add_time",
            reader),
        operationTip = operationTip,
        agreeOperationDeadlineTsSecs = agreeOperationDeadlineTsSecs,
        resultPriceCents = resultPriceCents ?:
            throw Util.missingProperty("resultPriceCents", "result_price", reader),
        incomeCents = incomeCents ?:
            throw Util.missingProperty("incomeCents", "real_result_price", reader),
        refundPayPriceCents = refundPayPriceCents ?:
            throw Util.missingProperty("refundPayPriceCents", "refund_pay_price", reader),
        refundResultPriceCents = refundResultPriceCents ?:
            throw Util.missingProperty("refundResultPriceCents", "refund_result_price", reader),
        buyerRefundServiceFeeCents = buyerRefundServiceFeeCents ?:
            throw Util.missingProperty("buyerRefundServiceFeeCents", "refund_service_fee", reader),
        sellerServiceFeeCents = sellerServiceFeeCents,
        sellerRefundServiceFeeCents = sellerRefundServiceFeeCents,
        originalPayPriceCents = originalPayPriceCents ?:
            throw Util.missingProperty("originalPayPriceCents", "original_pay_price", reader),
        originalResultPriceCents = originalResultPriceCents ?:
            throw Util.missingProperty("originalResultPriceCents", "original_result_price", reader),
        images = images,
        processSteps = processSteps ?:
            throw Util.missingProperty("processSteps", "process_steps", reader)
    )
  }

  /**
   * Rejects a null value instead of writing JSON null; as the message says, callers needing null
   * must wrap the adapter with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: OrderAbortDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each value is preceded by its name, in the options table order.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.abortId)
    writer.name("status")
    // For nullable properties such as status, a null goes to the delegate as is. Moshi's writer
    // then drops that name unless it was set to serialize nulls.
    statusAdapter.toJson(writer, value_.status)
    writer.name("status_desc")
    stringAdapter.toJson(writer, value_.statusDescription)
    writer.name("admin_reject_reason_desc")
    nullableStringAdapter.toJson(writer, value_.systemRejectReason)
    writer.name("reason_type_desc")
    stringAdapter.toJson(writer, value_.reason)
    writer.name("responsibility_desc")
    stringAdapter.toJson(writer, value_.responsibilityDescription)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.reasonDetailDescription)
    writer.name("type")
    creatorAdapter.toJson(writer, value_.creator)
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
    // The two artist fee keys are nullable, unlike the other price keys around them.
    nullableLongAdapter.toJson(writer, value_.sellerServiceFeeCents)
    writer.name("refund_artist_service_fee")
    nullableLongAdapter.toJson(writer, value_.sellerRefundServiceFeeCents)
    writer.name("original_pay_price")
    longAdapter.toJson(writer, value_.originalPayPriceCents)
    writer.name("original_result_price")
    longAdapter.toJson(writer, value_.originalResultPriceCents)
    writer.name("images")
    imagesAdapter.toJson(writer, value_.images)
    writer.name("process_steps")
    processStepsAdapter.toJson(writer, value_.processSteps)
    writer.endObject()
  }
}
