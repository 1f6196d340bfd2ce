/*
 * Converts a ProjectDetailPayload to and from a JSON object of fourteen keys, delegating each
 * value to an adapter for its own type taken from the Moshi instance at construction. Only
 * commission and account are required: a null delegate result or an absent key for either one
 * throws. The other twelve stay null when absent. fromJson routes each key by its index in
 * options. toJson writes all fourteen keys back in the same order.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.core.model.pay.PayAccountForOrder
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.order_abort_base.model.AcceptedStageForOrderDetail
import com.netease.huajia.order_donate_base.model.ElbeTro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

private typealias ProjectDetailPayload_OrderDetailExtras =
    ProjectDetailPayload.OrderDetailExtras

internal class ProjectDetailPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProjectDetailPayload>() {
  /**
   * Index order is the contract with the when in fromJson: 0 is commission, 11 is account and 13
   * is order_donate. Several keys differ from the property they fill, e.g. current_step fills
   * currentStage and workstation_tip fills tip. A rename must therefore change this list and the
   * names in toJson together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("commission", "order",
      "pay_methods", "apply", "invite", "pay_order", "extras", "order_deadline", "current_step",
      "order_abort", "accepted_step", "account", "workstation_tip", "order_donate")

  /**
   * Typed non-null, like payAccountAdapter, because these are the two adapters whose keys are
   * required. All the others are typed nullable.
   */
  private val commissionAdapter: JsonAdapter<CommissionInfoForProjectDetail> =
      moshi.adapter(CommissionInfoForProjectDetail::class.java, emptySet(), "commission")

  private val orderAdapter: JsonAdapter<OrderInfoForProjectDetail?> =
      moshi.adapter(OrderInfoForProjectDetail::class.java, emptySet(), "order")

  /**
   * Built from a parameterized List<PayMethod> type, so each element of the pay_methods array is
   * read by the PayMethod adapter. The resulting list goes to payMethodsRaw as read.
   */
  private val payMethodsAdapter: JsonAdapter<List<PayMethod>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PayMethod::class.java), emptySet(),
      "payMethodsRaw")

  private val appliedInfoAdapter: JsonAdapter<ProjectDetailPayload.AppliedInfo?> =
      moshi.adapter(ProjectDetailPayload.AppliedInfo::class.java, emptySet(), "appliedInfo")

  private val invitationInfoAdapter: JsonAdapter<ProjectDetailPayload.InvitationInfo?> =
      moshi.adapter(ProjectDetailPayload.InvitationInfo::class.java, emptySet(), "invitationInfo")

  private val payOrderInfoAdapter: JsonAdapter<PayOrderInfo?> =
      moshi.adapter(PayOrderInfo::class.java, emptySet(), "payOrderInfo")

  private val extrasAdapter: JsonAdapter<ProjectDetailPayload_OrderDetailExtras?> =
      moshi.adapter(ProjectDetailPayload_OrderDetailExtras::class.java, emptySet(), "extras")

  private val orderDeadlineAdapter: JsonAdapter<ProjectOrderDeadline?> =
      moshi.adapter(ProjectOrderDeadline::class.java, emptySet(), "orderDeadline")

  private val currentStageAdapter: JsonAdapter<ProjectStage?> =
      moshi.adapter(ProjectStage::class.java, emptySet(), "currentStage")

  private val orderAbortInfoAdapter: JsonAdapter<OrderAbortForOrderDetail?> =
      moshi.adapter(OrderAbortForOrderDetail::class.java, emptySet(), "orderAbortInfo")

  private val acceptedStageAdapter: JsonAdapter<AcceptedStageForOrderDetail?> =
      moshi.adapter(AcceptedStageForOrderDetail::class.java, emptySet(), "acceptedStage")

  private val payAccountAdapter: JsonAdapter<PayAccountForOrder> =
      moshi.adapter(PayAccountForOrder::class.java, emptySet(), "payAccount")

  /**
   * Only tip, read from the workstation_tip key, uses this string adapter.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "tip")

  private val elbeTroAdapter: JsonAdapter<ElbeTro?> =
      moshi.adapter(ElbeTro::class.java, emptySet(), "elbeTro")

  public override fun fromJson(reader: JsonReader): ProjectDetailPayload {
    // All fourteen locals start null. For the optional ones, null stays the final value when the
    // key is absent or its delegate returns null.
    var commission: CommissionInfoForProjectDetail? = null
    var order: OrderInfoForProjectDetail? = null
    var payMethodsRaw: List<PayMethod>? = null
    var appliedInfo: ProjectDetailPayload.AppliedInfo? = null
    var invitationInfo: ProjectDetailPayload.InvitationInfo? = null
    var payOrderInfo: PayOrderInfo? = null
    var extras: ProjectDetailPayload_OrderDetailExtras? = null
    var orderDeadline: ProjectOrderDeadline? = null
    var currentStage: ProjectStage? = null
    var orderAbortInfo: OrderAbortForOrderDetail? = null
    var acceptedStage: AcceptedStageForOrderDetail? = null
    var payAccount: PayAccountForOrder? = null
    var tip: String? = null
    var elbeTro: ElbeTro? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If the delegate returns null, the read fails immediately, naming both "commission" and
        // the JSON key.
        0 -> commission = commissionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("commission", "commission", reader)

        // Optional keys take the delegate result directly, so a null result or a repeated key
        // simply overwrites any earlier value.
        1 -> order = orderAdapter.fromJson(reader)
        2 -> payMethodsRaw = payMethodsAdapter.fromJson(reader)
        3 -> appliedInfo = appliedInfoAdapter.fromJson(reader)
        4 -> invitationInfo = invitationInfoAdapter.fromJson(reader)
        5 -> payOrderInfo = payOrderInfoAdapter.fromJson(reader)
        6 -> extras = extrasAdapter.fromJson(reader)
        7 -> orderDeadline = orderDeadlineAdapter.fromJson(reader)
        8 -> currentStage = currentStageAdapter.fromJson(reader)
        9 -> orderAbortInfo = orderAbortInfoAdapter.fromJson(reader)
        10 -> acceptedStage = acceptedStageAdapter.fromJson(reader)
        11 -> payAccount = payAccountAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("payAccount", "account", reader)

        12 -> tip = stringAdapter.fromJson(reader)
        13 -> elbeTro = elbeTroAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their entire values are discarded, so extra fields in the input do
          // not fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only commission and payAccount can throw here, with commission checked first. An object
    // holding only "account" therefore fails on commission, and so does {}.
    return ProjectDetailPayload(
        commission = commission ?: throw Util.missingProperty("commission", "commission", reader),
        order = order,
        payMethodsRaw = payMethodsRaw,
        appliedInfo = appliedInfo,
        invitationInfo = invitationInfo,
        payOrderInfo = payOrderInfo,
        extras = extras,
        orderDeadline = orderDeadline,
        currentStage = currentStage,
        orderAbortInfo = orderAbortInfo,
        acceptedStage = acceptedStage,
        payAccount = payAccount ?: throw Util.missingProperty("payAccount", "account", reader),
        tip = tip,
        elbeTro = elbeTro
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProjectDetailPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commission")
    commissionAdapter.toJson(writer, value_.commission)
    writer.name("order")
    // For nullable properties the delegate receives null. Whether the key is then written as null
    // or dropped depends on the writer's serializeNulls setting.
    orderAdapter.toJson(writer, value_.order)
    writer.name("pay_methods")
    payMethodsAdapter.toJson(writer, value_.payMethodsRaw)
    writer.name("apply")
    appliedInfoAdapter.toJson(writer, value_.appliedInfo)
    writer.name("invite")
    invitationInfoAdapter.toJson(writer, value_.invitationInfo)
    writer.name("pay_order")
    payOrderInfoAdapter.toJson(writer, value_.payOrderInfo)
    writer.name("extras")
    extrasAdapter.toJson(writer, value_.extras)
    writer.name("order_deadline")
    orderDeadlineAdapter.toJson(writer, value_.orderDeadline)
    writer.name("current_step")
    currentStageAdapter.toJson(writer, value_.currentStage)
    writer.name("order_abort")
    orderAbortInfoAdapter.toJson(writer, value_.orderAbortInfo)
    writer.name("accepted_step")
    acceptedStageAdapter.toJson(writer, value_.acceptedStage)
    writer.name("account")
    payAccountAdapter.toJson(writer, value_.payAccount)
    writer.name("workstation_tip")
    stringAdapter.toJson(writer, value_.tip)
    writer.name("order_donate")
    elbeTroAdapter.toJson(writer, value_.elbeTro)
    writer.endObject()
  }

  /**
   * Capacity 42 equals the result's length: 21 for "GeneratedJsonAdapter(", 20 for
   * "ProjectDetailPayload" and 1 for ")".
   */
  public override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("ProjectDetailPayload").append(')')
  }
}
