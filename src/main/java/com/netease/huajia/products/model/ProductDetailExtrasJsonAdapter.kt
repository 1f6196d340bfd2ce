/*
 * Converts ProductDetailExtras to and from a JSON object with twelve keys. fromJson walks the
 * object once and sends each known key, through the options table, to an adapter for its type; it
 * skips any other key, then passes every local straight to the constructor. No field is required,
 * so a missing or null key leaves null. toJson writes all twelve keys in the same order as the
 * options table. Adapters are shared by type: one Int adapter serves two fields, one Boolean
 * adapter three and one String adapter four.
 */
package com.netease.huajia.products.model

import com.netease.huajia.orders_base.model.credibility.CredibilityFieldTip
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("SpellCheckingInspection", "unused")
public class ProductDetailExtrasJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductDetailExtras>() {
  /**
   * Index order here must match the when branches in fromJson: goods_has_follow is 0 and
   * step_description is 11, and inserting a key shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goods_has_follow",
      "goods_has_desire", "goods_has_subscribe", "share_url", "tips", "can_edit_channel",
      "is_channel_reviewing", "channel_fee_tips", "auction_info", "vip_using_tips", "markup_config",
      "step_description")

  /**
   * The boxed Int type lets a JSON null be read as null instead of failing as a primitive would.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "followStatus")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasSubscribed")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "shareUrl")

  /**
   * Built from a parameterized List type so the element type survives erasure and each element
   * goes through the CredibilityFieldTip adapter.
   */
  private val tipsAdapter: JsonAdapter<List<CredibilityFieldTip>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CredibilityFieldTip::class.java),
      emptySet(), "tips")

  private val auctionExtrasAdapter: JsonAdapter<ProductDetailExtras.AuctionExtras?> =
      moshi.adapter(ProductDetailExtras.AuctionExtras::class.java, emptySet(), "auctionExtras")

  private val premiumServiceDMAdapter: JsonAdapter<PremiumServiceDM?> =
      moshi.adapter(PremiumServiceDM::class.java, emptySet(), "premiumServiceDM")

  override fun fromJson(reader: JsonReader): ProductDetailExtras {
    var followStatus: Int? = null
    var inWishListStatus: Int? = null
    var hasSubscribed: Boolean? = null
    var shareUrl: String? = null
    var tips: List<CredibilityFieldTip>? = null
    var canEditChannel: Boolean? = null
    var isChannelAuditing: Boolean? = null
    var ovsRefundFeeTips: String? = null
    var auctionExtras: ProductDetailExtras.AuctionExtras? = null
    var vipUsingTip: String? = null
    var premiumServiceDM: PremiumServiceDM? = null
    var deliveryMultiStagesTipDM: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> followStatus = integerAdapter.fromJson(reader)
        1 -> inWishListStatus = integerAdapter.fromJson(reader)
        2 -> hasSubscribed = booleanAdapter.fromJson(reader)
        3 -> shareUrl = stringAdapter.fromJson(reader)
        4 -> tips = tipsAdapter.fromJson(reader)
        5 -> canEditChannel = booleanAdapter.fromJson(reader)
        6 -> isChannelAuditing = booleanAdapter.fromJson(reader)
        7 -> ovsRefundFeeTips = stringAdapter.fromJson(reader)
        8 -> auctionExtras = auctionExtrasAdapter.fromJson(reader)
        9 -> vipUsingTip = stringAdapter.fromJson(reader)
        10 -> premiumServiceDM = premiumServiceDMAdapter.fromJson(reader)
        11 -> deliveryMultiStagesTipDM = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Unlike ProductChannelJsonAdapter there are no missingProperty checks, since every
    // constructor argument may be null.
    return ProductDetailExtras(
        followStatus = followStatus,
        inWishListStatus = inWishListStatus,
        hasSubscribed = hasSubscribed,
        shareUrl = shareUrl,
        tips = tips,
        canEditChannel = canEditChannel,
        isChannelAuditing = isChannelAuditing,
        ovsRefundFeeTips = ovsRefundFeeTips,
        auctionExtras = auctionExtras,
        vipUsingTip = vipUsingTip,
        premiumServiceDM = premiumServiceDM,
        deliveryMultiStagesTipDM = deliveryMultiStagesTipDM
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductDetailExtras?) {
    if (value == null) {
      // Only a null top-level value is rejected; null fields inside it are passed to their own
      // adapters.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key name is written even when its value is null; whether such a pair reaches the
    // output depends on the writer's serializeNulls setting.
    writer.name("goods_has_follow")
    integerAdapter.toJson(writer, value.followStatus)
    writer.name("goods_has_desire")
    integerAdapter.toJson(writer, value.inWishListStatus)
    writer.name("goods_has_subscribe")
    booleanAdapter.toJson(writer, value.hasSubscribed)
    writer.name("share_url")
    stringAdapter.toJson(writer, value.shareUrl)
    writer.name("tips")
    tipsAdapter.toJson(writer, value.tips)
    writer.name("can_edit_channel")
    booleanAdapter.toJson(writer, value.canEditChannel)
    writer.name("is_channel_reviewing")
    booleanAdapter.toJson(writer, value.isChannelAuditing)
    writer.name("channel_fee_tips")
    stringAdapter.toJson(writer, value.ovsRefundFeeTips)
    writer.name("auction_info")
    auctionExtrasAdapter.toJson(writer, value.auctionExtras)
    writer.name("vip_using_tips")
    stringAdapter.toJson(writer, value.vipUsingTip)
    writer.name("markup_config")
    premiumServiceDMAdapter.toJson(writer, value.premiumServiceDM)
    writer.name("step_description")
    stringAdapter.toJson(writer, value.deliveryMultiStagesTipDM)
    writer.endObject()
  }

  /**
   * Capacity 41 is the exact length of the result: 21 characters of prefix, 19 for
   * ProductDetailExtras and one closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ProductDetailExtras").append(')')
    }
}
