/*
 * Converts between the server's order JSON object and Order. fromJson matches each key against the
 * options table by its index and keeps every value in a local var, in whatever order the keys
 * arrive. Once the object ends it builds Order and then sets two properties the constructor does
 * not take. toJson writes every key back in one fixed order. The member adapters are created once
 * from the Moshi instance, and several are shared by all fields of the same type. Four keys must
 * be present and non-null, and a fifth may be absent but not null.
 */
package com.netease.huajia.product_order_list.model

import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.product_orders.ProductForOrder
import com.netease.huajia.products.model.PremiumService
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ui.countingmode.CountingMode
import productorders.OrderStatus2
import app.order3.ReviewStatus

public class OrderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Order>() {
  /**
   * The position of each name is the index selectName returns and the when branch in fromJson that
   * handles it, so adding or reordering names means renumbering those branches; for example
   * "artist" at index 4 fills seller and "buyer" at index 6 fills buyer.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "goods", "status", "detail_status_desc",
      "artist", "result_price", "buyer", "pay_expired_time", "expected_finish_time",
      "finish_time", "last_submit_time", "ddl_exceeded", "finish_exceeded", "evaluate_status",
      "has_image", "last_image_work", "pay_time", "in_showcase", "artist_pin", "artist_remark",
      "current_plan", "countdown_status", "countdown_desc", "goods_added_service_data", "offer",
      "inquiry", "bottom_tip", "orderStatusDescription", "auctionCountdownDesc")

  /**
   * Serves the three String keys id, detail_status_desc and orderStatusDescription, both when
   * reading and when writing, even though it is created under the name orderId.
   */
  private val orderIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val productOriginalSnapshotAdapter: JsonAdapter<ProductForOrder> =
      moshi.adapter(ProductForOrder::class.java, emptySet(), "productOriginalSnapshot")

  private val statusAdapter: JsonAdapter<OrderStatus2> = moshi.adapter(OrderStatus2::class.java,
      emptySet(), "status")

  /**
   * Also used for buyer, so seller and buyer are read and written as BasicUser in the same way.
   */
  private val sellerAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java,
      emptySet(), "seller")

  /**
   * Built for the primitive long, unlike the boxed Long adapter below; result_price is the only
   * number the order must carry.
   */
  private val resultPriceCentsAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "resultPriceCents")

  /**
   * The boxed Long adapter shared by all five optional timestamps: pay_expired_time,
   * expected_finish_time, finish_time, last_submit_time and pay_time.
   */
  private val payExpiredTimeSecondsAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.java, emptySet(), "payExpiredTimeSeconds")

  /**
   * Shared by all five optional flags: ddl_exceeded, finish_exceeded, has_image, in_showcase and
   * artist_pin.
   */
  private val hasSellerExceededDeadlineAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.java, emptySet(), "hasSellerExceededDeadline")

  private val orderReviewStatusAdapter: JsonAdapter<ReviewStatus> =
      moshi.adapter(ReviewStatus::class.java, emptySet(), "orderReviewStatus")

  private val lastImageOrderFileAdapter: JsonAdapter<Media?> =
      moshi.adapter(Media::class.java, emptySet(), "lastImageOrderFile")

  /**
   * Shared by artist_remark, countdown_desc and auctionCountdownDesc; unlike orderIdAdapter, none
   * of its results is checked for null.
   */
  private val remarkAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "remark")

  private val currentStageAdapter: JsonAdapter<DeliveryStage?> =
      moshi.adapter(DeliveryStage::class.java, emptySet(), "currentStage")

  private val countdownStatusAdapter: JsonAdapter<CountingMode?> =
      moshi.adapter(CountingMode::class.java, emptySet(), "countdownStatus")

  private val previewServiceAdapter: JsonAdapter<PremiumService?> =
      moshi.adapter(PremiumService::class.java, emptySet(), "previewService")

  private val offerAdapter: JsonAdapter<Order.Offer?> = moshi.adapter(Order.Offer::class.java,
      emptySet(), "offer")

  private val inquiryAdapter: JsonAdapter<Order.InquiryInfo?> =
      moshi.adapter(Order.InquiryInfo::class.java, emptySet(), "inquiry")

  private val bottomTipForSellerAdapter: JsonAdapter<Order.BottomTip?> =
      moshi.adapter(Order.BottomTip::class.java, emptySet(), "bottomTipForSeller")

  /**
   * Reads one JSON object and leaves the reader past its closing brace. Every field starts as
   * null, a repeated key overwrites the earlier value, and keys not in options are skipped. A
   * required field fails in one of two ways: an explicit JSON null throws unexpectedNull inside
   * the loop, while an absent key throws missingProperty only after endObject. Both errors name
   * the Kotlin property, the JSON key and the reader.
   */
  public override fun fromJson(reader: JsonReader): Order {
    var orderId: String? = null
    var productOriginalSnapshot: ProductForOrder? = null
    var status: OrderStatus2? = null
    var statusDesc: String? = null
    var seller: BasicUser? = null
    var resultPriceCents: Long? = null
    var buyer: BasicUser? = null
    var payExpiredTimeSeconds: Long? = null
    var expectedFinishTimeSeconds: Long? = null
    var finishTimeSeconds: Long? = null
    var lastSubmitArtworkTimeSeconds: Long? = null
    var hasSellerExceededDeadline: Boolean? = null
    var hasBuyerExceededDeadline: Boolean? = null
    var orderReviewStatus: ReviewStatus? = null
    var hasImageArtwork: Boolean? = null
    var lastImageOrderFile: Media? = null
    var firstPayTimeSeconds: Long? = null
    var hasImportedCloset: Boolean? = null
    var isStarred: Boolean? = null
    var remark: String? = null
    var currentStage: DeliveryStage? = null
    var countdownStatus: CountingMode? = null
    var countdownDesc: String? = null
    var previewService: PremiumService? = null
    var offer: Order.Offer? = null
    var inquiry: Order.InquiryInfo? = null
    var bottomTipForSeller: Order.BottomTip? = null
    var orderStatusDescription: String? = null
    var auctionCountdownDesc: String? = null
    // Tells an absent auctionCountdownDesc apart from one that was present, since the local var
    // alone cannot show which case happened.
    var auctionCountdownDescSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An id given as JSON null fails here at once, rather than at the missing-key check
          // after the loop.
          orderId = orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "id",
              reader)
        }
        1 -> {
          productOriginalSnapshot = productOriginalSnapshotAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("productOriginalSnapshot", "goods", reader)
        }
        2 -> {
          // status has no null check, so a null value and an absent key both give Order a null
          // status.
          status = statusAdapter.fromJson(reader)
        }
        3 -> {
          // detail_status_desc goes through the same String adapter as id and is required in the
          // same way.
          statusDesc = orderIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusDesc",
              "detail_status_desc", reader)
        }
        4 -> {
          seller = sellerAdapter.fromJson(reader)
        }
        5 -> {
          // A JSON null for result_price fails here; the field has no default to fall back to.
          resultPriceCents = resultPriceCentsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("resultPriceCents", "result_price", reader)
        }
        6 -> {
          // buyer is read with the seller adapter, so both are BasicUser and both may be null.
          buyer = sellerAdapter.fromJson(reader)
        }
        7 -> {
          payExpiredTimeSeconds = payExpiredTimeSecondsAdapter.fromJson(reader)
        }
        8 -> {
          expectedFinishTimeSeconds = payExpiredTimeSecondsAdapter.fromJson(reader)
        }
        9 -> {
          finishTimeSeconds = payExpiredTimeSecondsAdapter.fromJson(reader)
        }
        10 -> {
          lastSubmitArtworkTimeSeconds = payExpiredTimeSecondsAdapter.fromJson(reader)
        }
        11 -> {
          hasSellerExceededDeadline = hasSellerExceededDeadlineAdapter.fromJson(reader)
        }
        12 -> {
          hasBuyerExceededDeadline = hasSellerExceededDeadlineAdapter.fromJson(reader)
        }
        13 -> {
          orderReviewStatus = orderReviewStatusAdapter.fromJson(reader)
        }
        14 -> {
          // has_image reuses the Boolean adapter of the two deadline flags, so it may be null or
          // absent as well.
          hasImageArtwork = hasSellerExceededDeadlineAdapter.fromJson(reader)
        }
        15 -> {
          lastImageOrderFile = lastImageOrderFileAdapter.fromJson(reader)
        }
        16 -> {
          firstPayTimeSeconds = payExpiredTimeSecondsAdapter.fromJson(reader)
        }
        17 -> {
          hasImportedCloset = hasSellerExceededDeadlineAdapter.fromJson(reader)
        }
        18 -> {
          isStarred = hasSellerExceededDeadlineAdapter.fromJson(reader)
        }
        19 -> {
          remark = remarkAdapter.fromJson(reader)
        }
        20 -> {
          currentStage = currentStageAdapter.fromJson(reader)
        }
        21 -> {
          countdownStatus = countdownStatusAdapter.fromJson(reader)
        }
        22 -> {
          countdownDesc = remarkAdapter.fromJson(reader)
        }
        23 -> {
          previewService = previewServiceAdapter.fromJson(reader)
        }
        24 -> {
          offer = offerAdapter.fromJson(reader)
        }
        25 -> {
          inquiry = inquiryAdapter.fromJson(reader)
        }
        26 -> {
          bottomTipForSeller = bottomTipForSellerAdapter.fromJson(reader)
        }
        27 -> {
          // orderStatusDescription may be absent but not JSON null: a null value throws here,
          // while an absent key falls back to Order's own value after construction.
          orderStatusDescription = orderIdAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("orderStatusDescription", "orderStatusDescription", reader)
        }
        28 -> {
          auctionCountdownDesc = remarkAdapter.fromJson(reader)
          // The flag is set whenever the key appears, whatever value was read for it.
          auctionCountdownDescSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returning -1 leaves the unmatched name unread, so the name is skipped first
          // and its value second.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields whose key was missing or null pass null straight to Order; only the four required
    // fields throw here. The two also blocks that follow set properties the constructor does not
    // take.
    return Order(
        orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader),
        productOriginalSnapshot = productOriginalSnapshot ?: throw
            Util.missingProperty("productOriginalSnapshot", "goods", reader),
        status = status,
        statusDesc = statusDesc ?: throw Util.missingProperty("statusDesc", "detail_status_desc",
            reader),
        seller = seller,
        resultPriceCents = resultPriceCents ?: throw Util.missingProperty("resultPriceCents",
            "result_price", reader),
        buyer = buyer,
        payExpiredTimeSeconds = payExpiredTimeSeconds,
        expectedFinishTimeSeconds = expectedFinishTimeSeconds,
        finishTimeSeconds = finishTimeSeconds,
        lastSubmitArtworkTimeSeconds = lastSubmitArtworkTimeSeconds,
        hasSellerExceededDeadline = hasSellerExceededDeadline,
        hasBuyerExceededDeadline = hasBuyerExceededDeadline,
        orderReviewStatus = orderReviewStatus,
        hasImageArtwork = hasImageArtwork,
        lastImageOrderFile = lastImageOrderFile,
        firstPayTimeSeconds = firstPayTimeSeconds,
        hasImportedCloset = hasImportedCloset,
        isStarred = isStarred,
        remark = remark,
        currentStage = currentStage,
        countdownStatus = countdownStatus,
        countdownDesc = countdownDesc,
        previewService = previewService,
        offer = offer,
        inquiry = inquiry,
        bottomTipForSeller = bottomTipForSeller
    ).also {
      // Replaces statusDescState only when orderStatusDescription was read; otherwise the value
      // Order gave it is kept. Because of the null check in the loop, a value that was read is
      // never null at this point.
      it.statusDescState = orderStatusDescription ?: it.statusDescState
    }.also {
      // Assigns only when the key appeared, so an absent key keeps the value the property got from
      // Order.
      if (auctionCountdownDescSet) {
        it.auctionCountdownDesc = auctionCountdownDesc
      }
    }
  }

  /**
   * Writes every property under the key fromJson reads it from, in the same order as options. This
   * includes the two properties set after construction. Null properties are handed to their
   * adapters unchanged.
   */
  public override fun toJson(writer: JsonWriter, value_: Order?) {
    // A null Order is rejected here instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    orderIdAdapter.toJson(writer, value_.orderId)
    writer.name("goods")
    productOriginalSnapshotAdapter.toJson(writer, value_.productOriginalSnapshot)
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("detail_status_desc")
    orderIdAdapter.toJson(writer, value_.statusDesc)
    writer.name("artist")
    sellerAdapter.toJson(writer, value_.seller)
    writer.name("result_price")
    resultPriceCentsAdapter.toJson(writer, value_.resultPriceCents)
    writer.name("buyer")
    sellerAdapter.toJson(writer, value_.buyer)
    writer.name("pay_expired_time")
    payExpiredTimeSecondsAdapter.toJson(writer, value_.payExpiredTimeSeconds)
    writer.name("expected_finish_time")
    payExpiredTimeSecondsAdapter.toJson(writer, value_.expectedFinishTimeSeconds)
    writer.name("finish_time")
    payExpiredTimeSecondsAdapter.toJson(writer, value_.finishTimeSeconds)
    writer.name("last_submit_time")
    payExpiredTimeSecondsAdapter.toJson(writer, value_.lastSubmitArtworkTimeSeconds)
    writer.name("ddl_exceeded")
    hasSellerExceededDeadlineAdapter.toJson(writer, value_.hasSellerExceededDeadline)
    writer.name("finish_exceeded")
    hasSellerExceededDeadlineAdapter.toJson(writer, value_.hasBuyerExceededDeadline)
    writer.name("evaluate_status")
    orderReviewStatusAdapter.toJson(writer, value_.orderReviewStatus)
    writer.name("has_image")
    hasSellerExceededDeadlineAdapter.toJson(writer, value_.hasImageArtwork)
    writer.name("last_image_work")
    lastImageOrderFileAdapter.toJson(writer, value_.lastImageOrderFile)
    writer.name("pay_time")
    payExpiredTimeSecondsAdapter.toJson(writer, value_.firstPayTimeSeconds)
    writer.name("in_showcase")
    hasSellerExceededDeadlineAdapter.toJson(writer, value_.hasImportedCloset)
    writer.name("artist_pin")
    hasSellerExceededDeadlineAdapter.toJson(writer, value_.isStarred)
    writer.name("artist_remark")
    remarkAdapter.toJson(writer, value_.remark)
    writer.name("current_plan")
    currentStageAdapter.toJson(writer, value_.currentStage)
    writer.name("countdown_status")
    countdownStatusAdapter.toJson(writer, value_.countdownStatus)
    writer.name("countdown_desc")
    remarkAdapter.toJson(writer, value_.countdownDesc)
    writer.name("goods_added_service_data")
    previewServiceAdapter.toJson(writer, value_.previewService)
    writer.name("offer")
    offerAdapter.toJson(writer, value_.offer)
    writer.name("inquiry")
    inquiryAdapter.toJson(writer, value_.inquiry)
    writer.name("bottom_tip")
    bottomTipForSellerAdapter.toJson(writer, value_.bottomTipForSeller)
    writer.name("orderStatusDescription")
    // statusDescState is written under orderStatusDescription, the key fromJson reads into it.
    orderIdAdapter.toJson(writer, value_.statusDescState)
    writer.name("auctionCountdownDesc")
    remarkAdapter.toJson(writer, value_.auctionCountdownDesc)
    writer.endObject()
  }

  /**
   * 27 is the exact length of GeneratedJsonAdapter(Order): 21 characters for the prefix, 5 for the
   * name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Order").append(')') }
}
