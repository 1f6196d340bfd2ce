/*
 * Converts the order-detail extras object between JSON and OrderDetailExtras with Moshi, mapping
 * snake_case keys to Kotlin properties. fromJson walks the object once and sends each key to one
 * of the per-type adapters built in the constructor, chosen by the key's index in options, then
 * builds the result. toJson writes every property back under the same keys in a fixed order. The
 * key strings in options and in toJson must match, and each key's position in options is its
 * branch number in fromJson.
 */
package com.netease.huajia.product_order_detail.model

import com.netease.huajia.orders_base.model.OrderInterferedInfo
import com.netease.huajia.products.model.PremiumServiceDM
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderDetailExtrasJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderDetailExtras>() {
  /**
   * Order matters: selectName returns the index of the matched key here, so store_work_max_count
   * reaches branch 0 and leave_tip reaches branch 19. Inserting a key in the middle would shift
   * every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "store_work_max_count", "store_work_max_size", "guide", "lose_contact_reason", "lose_contact_feedback",
      "cancel_without_responsibility_tip", "order_canceled_tip", "remain_time", "store_order_tip",
      "lose_contact_tip", "submit_work_tip", "satisfaction_survey", "is_show_physical_entry",
      "show_donate_entry", "inquiry_url", "cancel_order_tip", "markup_config", "pending_action_tip", "show_delivered_files",
      "leave_tip")

  /**
   * The third argument only names the property in Moshi error messages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "artworkFileMaxCount")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "artworkMaxSize")

  private val orderInterferedInfoAdapter: JsonAdapter<OrderInterferedInfo?> =
      moshi.adapter(OrderInterferedInfo::class.java, emptySet(), "interferedInfo")

  private val menuItemAdapter: JsonAdapter<MenuItem?> = moshi.adapter(MenuItem::class.java,
      emptySet(), "lostContactReason")

  private val feedbackInfoAdapter: JsonAdapter<OrderDetailExtras.FeedbackInfo?> =
      moshi.adapter(OrderDetailExtras.FeedbackInfo::class.java, emptySet(),
      "lostContactFeedbackInfo")

  /**
   * One String adapter serves all six nullable text keys (cancel_without_responsibility_tip,
   * remain_time, submit_work_tip, inquiry_url, pending_action_tip, leave_tip).
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "cancelTip")

  private val tipWithContentAdapter: JsonAdapter<TipWithContent?> =
      moshi.adapter(TipWithContent::class.java, emptySet(), "canceledTip")

  private val tipWithListContentAdapter: JsonAdapter<TipWithListContent?> =
      moshi.adapter(TipWithListContent::class.java, emptySet(), "storeOrderTip")

  private val tipWithNonHighlightedContentListAdapter:
      JsonAdapter<TipWithNonHighlightedContentList?> =
      moshi.adapter(TipWithNonHighlightedContentList::class.java, emptySet(), "loseContentTip")

  private val satisfactionSurveyAdapter: JsonAdapter<OrderDetailExtras.SatisfactionSurvey?> =
      moshi.adapter(OrderDetailExtras.SatisfactionSurvey::class.java, emptySet(),
      "satisfactionSurvey")

  /**
   * javaObjectType asks for the boxed Boolean so that JSON null can come back as null. All three
   * flag keys share this adapter.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "shouldShowRalvoTro")

  private val cancelOrderTipAdapter: JsonAdapter<OrderDetailExtras.CancelOrderTip?> =
      moshi.adapter(OrderDetailExtras.CancelOrderTip::class.java, emptySet(),
      "cancelNewOrderTipForSeller")

  private val premiumServiceDMAdapter: JsonAdapter<PremiumServiceDM?> =
      moshi.adapter(PremiumServiceDM::class.java, emptySet(), "premiumServiceDM")

  /**
   * Each local starts null and is filled when its key appears. A repeated key overwrites the
   * earlier value, and a nullable property that is absent or JSON null ends as null.
   */
  override fun fromJson(reader: JsonReader): OrderDetailExtras {
    reader.beginObject()
    var artworkFileMaxCount: Int? = null
    var artworkMaxSize: Long? = null
    var interferedInfo: OrderInterferedInfo? = null
    var lostContactReason: MenuItem? = null
    var lostContactFeedbackInfo: OrderDetailExtras.FeedbackInfo? = null
    var cancelTip: String? = null
    var canceledTip: TipWithContent? = null
    var remainingTimeDesc: String? = null
    var storeOrderTip: TipWithListContent? = null
    var loseContentTip: TipWithNonHighlightedContentList? = null
    var submitWorkTip: String? = null
    var satisfactionSurvey: OrderDetailExtras.SatisfactionSurvey? = null
    var shouldShowRalvoTro: Boolean? = null
    var showDonateEntrance: Boolean? = null
    var inquiryInfoUrl: String? = null
    var cancelNewOrderTipForSeller: OrderDetailExtras.CancelOrderTip? = null
    var premiumServiceDM: PremiumServiceDM? = null
    var pendingActionTip: String? = null
    var showDeliveredFiles: Boolean? = null
    var leaveTip: String? = null
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a key not listed there.
      when (reader.selectName(options)) {
        // The two size limits are required. A JSON null here throws at once through
        // unexpectedNull, naming both the property and the JSON key.
        0 -> artworkFileMaxCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "artworkFileMaxCount", "store_work_max_count", reader)

        1 -> artworkMaxSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "artworkMaxSize", "store_work_max_size", reader)

        2 -> interferedInfo = orderInterferedInfoAdapter.fromJson(reader)
        3 -> lostContactReason = menuItemAdapter.fromJson(reader)
        4 -> lostContactFeedbackInfo = feedbackInfoAdapter.fromJson(reader)
        5 -> cancelTip = stringAdapter.fromJson(reader)
        6 -> canceledTip = tipWithContentAdapter.fromJson(reader)
        7 -> remainingTimeDesc = stringAdapter.fromJson(reader)
        8 -> storeOrderTip = tipWithListContentAdapter.fromJson(reader)
        9 -> loseContentTip = tipWithNonHighlightedContentListAdapter.fromJson(reader)
        10 -> submitWorkTip = stringAdapter.fromJson(reader)
        11 -> satisfactionSurvey = satisfactionSurveyAdapter.fromJson(reader)
        12 -> shouldShowRalvoTro = booleanAdapter.fromJson(reader)
        13 -> showDonateEntrance = booleanAdapter.fromJson(reader)
        14 -> inquiryInfoUrl = stringAdapter.fromJson(reader)
        15 -> cancelNewOrderTipForSeller = cancelOrderTipAdapter.fromJson(reader)
        16 -> premiumServiceDM = premiumServiceDMAdapter.fromJson(reader)
        17 -> pendingActionTip = stringAdapter.fromJson(reader)
        18 -> showDeliveredFiles = booleanAdapter.fromJson(reader)
        19 -> leaveTip = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops the unknown key and skipValue discards its whole value, nested objects
          // included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace before validation, so a missing required key is
    // reported only after the whole object has been read.
    reader.endObject()
    // Only artworkFileMaxCount and artworkMaxSize are checked here. For example,
    // {"store_work_max_count":3} alone throws missingProperty for artworkMaxSize, while every
    // other property may stay null.
    return OrderDetailExtras(
        artworkFileMaxCount = artworkFileMaxCount ?: throw Util.missingProperty(
            "artworkFileMaxCount", "store_work_max_count", reader),
        artworkMaxSize = artworkMaxSize ?: throw Util.missingProperty("artworkMaxSize",
            "store_work_max_size", reader),
        interferedInfo = interferedInfo,
        lostContactReason = lostContactReason,
        lostContactFeedbackInfo = lostContactFeedbackInfo,
        cancelTip = cancelTip,
        canceledTip = canceledTip,
        remainingTimeDesc = remainingTimeDesc,
        storeOrderTip = storeOrderTip,
        loseContentTip = loseContentTip,
        submitWorkTip = submitWorkTip,
        satisfactionSurvey = satisfactionSurvey,
        shouldShowRalvoTro = shouldShowRalvoTro,
        showDonateEntrance = showDonateEntrance,
        inquiryInfoUrl = inquiryInfoUrl,
        cancelNewOrderTipForSeller = cancelNewOrderTipForSeller,
        premiumServiceDM = premiumServiceDM,
        pendingActionTip = pendingActionTip,
        showDeliveredFiles = showDeliveredFiles,
        leaveTip = leaveTip,
    )
  }

  /**
   * Writes all twenty keys in the same order as options, each through the adapter fromJson uses
   * for that key. Whether null values appear in the output depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value: OrderDetailExtras?) {
    // A null top-level value is rejected rather than written as JSON null; nullSafe() is the
    // wrapper that handles that case.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("store_work_max_count")
    intAdapter.toJson(writer, value.artworkFileMaxCount)
    writer.name("store_work_max_size")
    longAdapter.toJson(writer, value.artworkMaxSize)
    writer.name("guide")
    orderInterferedInfoAdapter.toJson(writer, value.interferedInfo)
    writer.name("lose_contact_reason")
    menuItemAdapter.toJson(writer, value.lostContactReason)
    writer.name("lose_contact_feedback")
    feedbackInfoAdapter.toJson(writer, value.lostContactFeedbackInfo)
    writer.name("cancel_without_responsibility_tip")
    stringAdapter.toJson(writer, value.cancelTip)
    writer.name("order_canceled_tip")
    tipWithContentAdapter.toJson(writer, value.canceledTip)
    writer.name("remain_time")
    stringAdapter.toJson(writer, value.remainingTimeDesc)
    writer.name("store_order_tip")
    tipWithListContentAdapter.toJson(writer, value.storeOrderTip)
    writer.name("lose_contact_tip")
    tipWithNonHighlightedContentListAdapter.toJson(writer, value.loseContentTip)
    writer.name("submit_work_tip")
    stringAdapter.toJson(writer, value.submitWorkTip)
    writer.name("satisfaction_survey")
    satisfactionSurveyAdapter.toJson(writer, value.satisfactionSurvey)
    writer.name("is_show_physical_entry")
    booleanAdapter.toJson(writer, value.shouldShowRalvoTro)
    writer.name("show_donate_entry")
    booleanAdapter.toJson(writer, value.showDonateEntrance)
    writer.name("inquiry_url")
    stringAdapter.toJson(writer, value.inquiryInfoUrl)
    writer.name("cancel_order_tip")
    cancelOrderTipAdapter.toJson(writer, value.cancelNewOrderTipForSeller)
    writer.name("markup_config")
    premiumServiceDMAdapter.toJson(writer, value.premiumServiceDM)
    writer.name("pending_action_tip")
    stringAdapter.toJson(writer, value.pendingActionTip)
    writer.name("show_delivered_files")
    booleanAdapter.toJson(writer, value.showDeliveredFiles)
    writer.name("leave_tip")
    stringAdapter.toJson(writer, value.leaveTip)
    writer.endObject()
  }

  /**
   * Returns a fixed label naming OrderDetailExtras; 39 only sizes the builder's initial buffer.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("OrderDetailExtras").append(')') }
}
