/*
 * Converts between a JSON object and ChatUserInfoPayload with Moshi. The constructor asks the
 * given Moshi for one child adapter per value type, and both directions route each property
 * through one of those children. fromJson reads the keys in whatever order they arrive, matches
 * each against the options table, keeps the value in a local, and builds the payload after the
 * object is closed. is_fans and uid are required; every other key may be absent or null. toJson
 * writes all fifteen keys back in the fixed table order.
 */
package com.netease.huajia.im_chat_detail.model

import app.status2.PeriodStatus
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.netease.huajia.route.ChatRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChatUserInfoPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatUserInfoPayload>() {
  /**
   * The order of these keys sets the index selectName returns, and the when branches in fromJson
   * rely on it. Inserting a name shifts every later index: adding one after order_count would make
   * buyer_labels index 4, and it would be read by the buyer_remark branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_fans",
      "cooperation", "order_count", "buyer_labels", "buyer_remark", "rebuy_desc", "rebuy_level",
      "is_show_my_buyer", "uid", "give_url", "give_icon", "self_chat_skin", "opposite_chat_skin",
      "chat_skin_list_h5_url", "vip_status")

  /**
   * Built from the primitive Boolean class, so is_fans is non-nullable and a JSON null there fails
   * the parse.
   */
  private val isMyFanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isMyFan")

  private val cooperationAdapter: JsonAdapter<ChatUserInfoPayload.Cooperation?> =
      moshi.adapter(ChatUserInfoPayload.Cooperation::class.java, emptySet(), "cooperation")

  /**
   * Boxed Int type, so null is allowed; fromJson reuses this one adapter for both order_count and
   * rebuy_level.
   */
  private val cooperationCountAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "cooperationCount")

  private val buyerLabelsAdapter: JsonAdapter<List<RemoteZalvaTro>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,  RemoteZalvaTro::class.java),
      emptySet(), "buyerLabels")

  /**
   * Shared by all five optional string keys: buyer_remark, rebuy_desc, give_url, give_icon and
   * chat_skin_list_h5_url.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "buyerRemark")

  private val showLabelAndRemarkAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showLabelAndRemark")

  private val uidAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "uid")

  /**
   * One adapter serves both self_chat_skin and opposite_chat_skin.
   */
  private val bubbleSkinDataAdapter: JsonAdapter<ChatRouter.IMBubbleSkinData?> =
      moshi.adapter(ChatRouter.IMBubbleSkinData::class.java, emptySet(), "sentMsgBubbleSkin")
  private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
      moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

  override fun fromJson(reader: JsonReader): ChatUserInfoPayload {
    reader.beginObject()
    // Each local starts null, so after the loop null means the key never appeared or arrived as
    // null. A key repeated in the input overwrites the earlier value.
    var isMyFan: Boolean? = null
    var cooperation: ChatUserInfoPayload.Cooperation? = null
    var cooperationCount: Int? = null
    var buyerLabels: List<RemoteZalvaTro>? = null
    var buyerRemark: String? = null
    var eternalLoveTagDesc: String? = null
    var eternalLoveTagLevel: Int? = null
    var showLabelAndRemark: Boolean? = null
    var uid: String? = null
    var giftUrl: String? = null
    var giftIcon: String? = null
    var sentMsgBubbleSkin: ChatRouter.IMBubbleSkinData? = null
    var receivedMsgBubbleSkin: ChatRouter.IMBubbleSkinData? = null
    var chatSkinWebUrl: String? = null
    var vipStatus: PeriodStatus? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null is_fans or uid fails as soon as it is read. This is a different error from the
          // missing-key check made when the result is built.
          isMyFan =
              isMyFanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isMyFan", "is_fans", reader)
        }

        1 -> {
          cooperation = cooperationAdapter.fromJson(reader)
        }

        2 -> {
          cooperationCount = cooperationCountAdapter.fromJson(reader)
        }

        3 -> {
          buyerLabels = buyerLabelsAdapter.fromJson(reader)
        }

        4 -> {
          buyerRemark = nullableStringAdapter.fromJson(reader)
        }

        5 -> {
          eternalLoveTagDesc = nullableStringAdapter.fromJson(reader)
        }

        6 -> {
          eternalLoveTagLevel = cooperationCountAdapter.fromJson(reader)
        }

        7 -> {
          showLabelAndRemark = showLabelAndRemarkAdapter.fromJson(reader)
        }

        8 -> {
          uid = uidAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("uid", "uid", reader)
        }

        9 -> {
          giftUrl = nullableStringAdapter.fromJson(reader)
        }

        10 -> {
          giftIcon = nullableStringAdapter.fromJson(reader)
        }

        11 -> {
          sentMsgBubbleSkin = bubbleSkinDataAdapter.fromJson(reader)
        }

        12 -> {
          receivedMsgBubbleSkin = bubbleSkinDataAdapter.fromJson(reader)
        }

        13 -> {
          chatSkinWebUrl = nullableStringAdapter.fromJson(reader)
        }

        14 -> {
          vipStatus = vipStatusAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed. skipName consumes the unmatched key and skipValue consumes its
          // whole value, nested objects and arrays included, so the loop resumes at the next key.
          reader.skipValue()
        }

      }
    }
    reader.endObject()
    // For {"is_fans": true, "uid": "a", "x": 1}, isMyFan is true, uid is "a", every other property
    // is null and x is ignored. Dropping uid instead raises a missing-property error after
    // endObject.
    return ChatUserInfoPayload(
        isMyFan = isMyFan ?: throw Util.missingProperty("isMyFan", "is_fans", reader),
        cooperation = cooperation,
        cooperationCount = cooperationCount,
        buyerLabels = buyerLabels,
        buyerRemark = buyerRemark,
        eternalLoveTagDesc = eternalLoveTagDesc,
        eternalLoveTagLevel = eternalLoveTagLevel,
        showLabelAndRemark = showLabelAndRemark,
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        giftUrl = giftUrl,
        giftIcon = giftIcon,
        sentMsgBubbleSkin = sentMsgBubbleSkin,
        receivedMsgBubbleSkin = receivedMsgBubbleSkin,
        chatSkinWebUrl = chatSkinWebUrl,
        vipStatus = vipStatus,
    )
  }

  /**
   * A null payload is refused; callers that may hold null must wrap this adapter with nullSafe().
   * Null properties go to nullable adapters, so whether their keys appear in the output depends on
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ChatUserInfoPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_fans")
    isMyFanAdapter.toJson(writer, value_.isMyFan)
    writer.name("cooperation")
    cooperationAdapter.toJson(writer, value_.cooperation)
    writer.name("order_count")
    cooperationCountAdapter.toJson(writer, value_.cooperationCount)
    writer.name("buyer_labels")
    buyerLabelsAdapter.toJson(writer, value_.buyerLabels)
    writer.name("buyer_remark")
    nullableStringAdapter.toJson(writer, value_.buyerRemark)
    writer.name("rebuy_desc")
    nullableStringAdapter.toJson(writer, value_.eternalLoveTagDesc)
    writer.name("rebuy_level")
    cooperationCountAdapter.toJson(writer, value_.eternalLoveTagLevel)
    writer.name("is_show_my_buyer")
    showLabelAndRemarkAdapter.toJson(writer, value_.showLabelAndRemark)
    writer.name("uid")
    uidAdapter.toJson(writer, value_.uid)
    writer.name("give_url")
    nullableStringAdapter.toJson(writer, value_.giftUrl)
    writer.name("give_icon")
    nullableStringAdapter.toJson(writer, value_.giftIcon)
    writer.name("self_chat_skin")
    bubbleSkinDataAdapter.toJson(writer, value_.sentMsgBubbleSkin)
    writer.name("opposite_chat_skin")
    bubbleSkinDataAdapter.toJson(writer, value_.receivedMsgBubbleSkin)
    writer.name("chat_skin_list_h5_url")
    nullableStringAdapter.toJson(writer, value_.chatSkinWebUrl)
    writer.name("vip_status")
    vipStatusAdapter.toJson(writer, value_.vipStatus)
    writer.endObject()
  }

  /**
   * Capacity 41 is the exact length of the result: 21 characters of prefix, 19 for the class name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("ChatUserInfoPayload").append(')')
  }
}
