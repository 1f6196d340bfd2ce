/*
 * Moshi adapter that turns a JSON object with eight known keys into `PrepareDonatePayloads` and
 * writes it back out. Sub-adapters, one per field type, are looked up from `Moshi` once at
 * construction. `fromJson` matches each key against `options` by index and reads its value into a
 * nullable local. The required buyer, artist and target_order are then checked: an explicit JSON
 * null fails at once, and an absent key fails after the object ends. `toJson` writes the same keys
 * in the same order.
 */
package com.netease.huajia.order_donate.model

import com.netease.huajia.order_donate.model.PrepareDonatePayloads.IMSkinInfo
import com.netease.huajia.order_donate.model.PrepareDonatePayloads.UserWithNimAccountId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PrepareDonatePayloadsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PrepareDonatePayloads>() {
  /**
   * The position of each name is the index `selectName` returns and the `when` below dispatches
   * on; for example "buyer" is 3 and "target_order" is 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content_tag", "order_expire_tip",
      "order_remind_tip", "buyer", "artist", "target_order", "has_more_order",
      "user_im_msg_skin_list")

  private val listOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(java.util.List::class.java, String::class.java),
      emptySet(), "contentTags")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "orderExpireTip")

  /**
   * One adapter serves both `buyer` and `artist`, since they share a type.
   */
  private val userWithNimAccountIdAdapter: JsonAdapter<UserWithNimAccountId> =
      moshi.adapter<UserWithNimAccountId>(UserWithNimAccountId::class.java, emptySet(), "buyer")

  private val donateRelatedOrderAdapter: JsonAdapter<DonateRelatedOrder> =
      moshi.adapter<DonateRelatedOrder>(DonateRelatedOrder::class.java, emptySet(), "relatedOrder")

  /**
   * `javaObjectType` gives boxed `Boolean`, so JSON null can be read as null instead of failing as
   * a primitive.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "canSwitchOrder")

  private val nullableListOfIMSkinInfoAdapter: JsonAdapter<List<IMSkinInfo>?> =
      moshi.adapter<List<IMSkinInfo>?>(Types.newParameterizedType(java.util.List::class.java,
      IMSkinInfo::class.java), emptySet(), "imSkinList")

  /**
   * Capacity 43 is exactly the length of "GeneratedJsonAdapter(PrepareDonatePayloads)": 21 + 21 +
   * 1 characters.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PrepareDonatePayloads").append(')') }

  override fun fromJson(reader: JsonReader): PrepareDonatePayloads {
    // Every local starts null, so after the loop null means the key was absent or held JSON null.
    var contentTags: List<String>? = null
    var orderExpireTip: String? = null
    var orderRemindTip: String? = null
    var buyer: UserWithNimAccountId? = null
    var artist: UserWithNimAccountId? = null
    var relatedOrder: DonateRelatedOrder? = null
    var canSwitchOrder: Boolean? = null
    var imSkinList: List<IMSkinInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Names not in `options` give -1. A repeated key is read again and the later value
      // overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> contentTags = listOfStringAdapter.fromJson(reader)
        1 -> orderExpireTip = nullableStringAdapter.fromJson(reader)
        2 -> orderRemindTip = nullableStringAdapter.fromJson(reader)
        3 -> {
          // `unexpectedNull` reports an explicit JSON null. Its second argument is the JSON name,
          // which is why `relatedOrder` is reported as "target_order".
          buyer = userWithNimAccountIdAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("buyer", "buyer", reader)
        }
        4 -> {
          artist = userWithNimAccountIdAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("artist", "artist", reader)
        }
        5 -> {
          relatedOrder = donateRelatedOrderAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("relatedOrder", "target_order", reader)
        }
        6 -> canSwitchOrder = nullableBooleanAdapter.fromJson(reader)
        7 -> imSkinList = nullableListOfIMSkinInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent required keys throw `missingProperty` here. Building the object also runs the
    // `buyerValid` initializer, so `LoginManager` is consulted during parsing.
    return PrepareDonatePayloads(
        contentTags = contentTags,
        orderExpireTip = orderExpireTip,
        orderRemindTip = orderRemindTip,
        buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
        artist = artist ?: throw Util.missingProperty("artist", "artist", reader),
        relatedOrder = relatedOrder ?: throw Util.missingProperty("relatedOrder", "target_order",
            reader),
        canSwitchOrder = canSwitchOrder,
        imSkinList = imSkinList
    )
  }

  /**
   * `buyerValid` is not written, because it is not a constructor parameter and is recomputed
   * whenever the object is read back.
   */
  override fun toJson(writer: JsonWriter, value_: PrepareDonatePayloads?) {
    if (value_ == null) {
      // A null top-level value throws `NullPointerException`; callers needing null must use the
      // `nullSafe()` wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys follow the `options` order, so output read by `fromJson` restores every constructor
    // field.
    writer.beginObject()
    writer.name("content_tag")
    listOfStringAdapter.toJson(writer, value_.contentTags)
    writer.name("order_expire_tip")
    nullableStringAdapter.toJson(writer, value_.orderExpireTip)
    writer.name("order_remind_tip")
    nullableStringAdapter.toJson(writer, value_.orderRemindTip)
    writer.name("buyer")
    userWithNimAccountIdAdapter.toJson(writer, value_.buyer)
    writer.name("artist")
    userWithNimAccountIdAdapter.toJson(writer, value_.artist)
    writer.name("target_order")
    donateRelatedOrderAdapter.toJson(writer, value_.relatedOrder)
    writer.name("has_more_order")
    nullableBooleanAdapter.toJson(writer, value_.canSwitchOrder)
    writer.name("user_im_msg_skin_list")
    nullableListOfIMSkinInfoAdapter.toJson(writer, value_.imSkinList)
    writer.endObject()
  }
}
