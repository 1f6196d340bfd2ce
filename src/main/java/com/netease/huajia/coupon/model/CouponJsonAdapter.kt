/*
 * Converts a coupon between its JSON object form and the Coupon model, mapping wire keys such as
 * money, discount_type and description_rows onto model properties. The constructor asks the Moshi
 * instance for one delegate adapter per value type, and fromJson and toJson share those delegates,
 * several of them across more than one property. Reading stores each field in a local variable,
 * skips unknown keys, and builds the Coupon only after the object closes, which is when id and
 * name are checked. Writing emits all fourteen keys in a fixed order.
 */
package com.netease.huajia.coupon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CouponJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Coupon>() {
  /**
   * The order here must match the when branches in fromJson, because selectName returns the
   * position of the matched key, so inserting or reordering a name means renumbering those
   * branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name", "money", "discount_type", "available", "icon", "remark", "pay_rate", "style",
      "fee_tag", "fee_tag_desc", "expect_expose", "description_rows", "confirm_text")

  /**
   * This non-null String delegate also decodes name, and fromJson turns a JSON null it returns
   * into an error.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * This nullable Long delegate is reused for expect_expose as well as money.
   */
  private val priceCentsAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "couponPriceCents")

  private val typeAdapter: JsonAdapter<CouponType?> =
      moshi.adapter(CouponType::class.java, emptySet(), "type")

  private val availableAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "_available")

  /**
   * One nullable String delegate serves icon, remark, pay_rate, fee_tag, fee_tag_desc and
   * confirm_text.
   */
  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "iconUrl")

  private val styleAdapter: JsonAdapter<Coupon.Style?> =
      moshi.adapter(Coupon.Style::class.java, emptySet(), "style")

  /**
   * Decodes description_rows as a List of HeatingCouponIntro, taking the element adapter from the
   * same Moshi instance.
   */
  private val heatingIntrosAdapter: JsonAdapter<List<HeatingCouponIntro>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HeatingCouponIntro::class.java),
      emptySet(), "heatingIntros")

  override fun fromJson(reader: JsonReader): Coupon {
    var id: String? = null
    var name: String? = null
    var couponPriceCents: Long? = null
    var type: CouponType? = null
    var available: Boolean? = null
    var iconUrl: String? = null
    var remark: String? = null
    var payRatePercents: String? = null
    var style: Coupon.Style? = null
    var bigAmountServiceFeeDesc: String? = null
    var bigAmountServiceFeeTip: String? = null
    var expectedExposeCount: Long? = null
    var heatingIntros: List<HeatingCouponIntro>? = null
    var useConfirmTip: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins, and for the
      // optional fields that includes an explicit null.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for id fails here at once, while an absent id fails only after the
          // whole object has been read.
          id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        1 -> {
          name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }

        2 -> {
          couponPriceCents = priceCentsAdapter.fromJson(reader)
        }

        3 -> {
          type = typeAdapter.fromJson(reader)
        }

        4 -> {
          available = availableAdapter.fromJson(reader)
        }

        5 -> {
          iconUrl = stringAdapter.fromJson(reader)
        }

        6 -> {
          remark = stringAdapter.fromJson(reader)
        }

        7 -> {
          payRatePercents = stringAdapter.fromJson(reader)
        }

        8 -> {
          style = styleAdapter.fromJson(reader)
        }

        9 -> {
          bigAmountServiceFeeDesc = stringAdapter.fromJson(reader)
        }

        10 -> {
          bigAmountServiceFeeTip = stringAdapter.fromJson(reader)
        }

        11 -> {
          expectedExposeCount = priceCentsAdapter.fromJson(reader)
        }

        12 -> {
          heatingIntros = heatingIntrosAdapter.fromJson(reader)
        }

        13 -> {
          useConfirmTip = stringAdapter.fromJson(reader)
        }

        -1 -> {
          // Each unknown key is consumed with its whole value, nested objects included, so the
          // reader stays aligned on the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Coupon(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        couponPriceCents = couponPriceCents,
        type = type,
        _available = available,
        iconUrl = iconUrl,
        remark = remark,
        payRatePercents = payRatePercents,
        style = style,
        bigAmountServiceFeeDesc = bigAmountServiceFeeDesc,
        bigAmountServiceFeeTip = bigAmountServiceFeeTip,
        expectedExposeCount = expectedExposeCount,
        heatingIntros = heatingIntros,
        useConfirmTip = useConfirmTip
    )
  }

  /**
   * Keys are written in the same order as options, and null properties still get a name call, so
   * the writer's serializeNulls setting decides whether they appear as null.
   */
  override fun toJson(writer: JsonWriter, value_: Coupon?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("name")
    idAdapter.toJson(writer, value_.name)
    writer.name("money")
    priceCentsAdapter.toJson(writer, value_.couponPriceCents)
    writer.name("discount_type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("available")
    availableAdapter.toJson(writer, value_._available)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.iconUrl)
    writer.name("remark")
    stringAdapter.toJson(writer, value_.remark)
    writer.name("pay_rate")
    stringAdapter.toJson(writer, value_.payRatePercents)
    writer.name("style")
    styleAdapter.toJson(writer, value_.style)
    writer.name("fee_tag")
    stringAdapter.toJson(writer, value_.bigAmountServiceFeeDesc)
    writer.name("fee_tag_desc")
    stringAdapter.toJson(writer, value_.bigAmountServiceFeeTip)
    writer.name("expect_expose")
    priceCentsAdapter.toJson(writer, value_.expectedExposeCount)
    writer.name("description_rows")
    heatingIntrosAdapter.toJson(writer, value_.heatingIntros)
    writer.name("confirm_text")
    stringAdapter.toJson(writer, value_.useConfirmTip)
    writer.endObject()
  }

  override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(").append("Coupon").append(')')
  }
}
