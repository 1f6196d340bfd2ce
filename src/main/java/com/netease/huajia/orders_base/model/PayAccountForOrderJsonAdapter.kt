/*
 * Converts PayAccountForOrder to and from a JSON object with Moshi, mapping is_paypwd_setted,
 * employer_money and wyb_artist_money to its three properties. fromJson reads each field into a
 * nullable local as it streams the object and builds the instance only after the object closes, so
 * the order of fields in the JSON does not matter. The boolean and the second balance are
 * required, while the first balance may be null or absent.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class PayAccountForOrderJsonAdapter(moshi: Moshi) : JsonAdapter<PayAccountForOrder>() {
  /**
   * selectName returns a name's position in this list, so this order sets the case numbers 0, 1
   * and 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_paypwd_setted",
      "employer_money", "wyb_artist_money")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isPayPasswordSet")

  /**
   * Asking for the boxed Long type lets a JSON null for employer_money through, and it is stored
   * as null.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "balanceCents")

  private val longAdapter1: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "ePayBalanceCents")

  /**
   * A capacity of 40 fits the text exactly: 21 characters of prefix, 18 for the class name and 1
   * for the parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PayAccountForOrder").append(')') }

  override fun fromJson(reader: JsonReader): PayAccountForOrder {
    reader.beginObject()
    var isPayPasswordSet: Boolean? = null
    var balanceCents: Long? = null
    var ePayBalanceCents: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          isPayPasswordSet = booleanAdapter.fromJson(reader)
          if (isPayPasswordSet == null) {
            throw Util.unexpectedNull("isPayPasswordSet", "is_paypwd_setted", reader)
          }
        }
        1 -> balanceCents = longAdapter.fromJson(reader)
        2 -> {
          ePayBalanceCents = longAdapter1.fromJson(reader)
          if (ePayBalanceCents == null) {
            throw Util.unexpectedNull("ePayBalanceCents", "wyb_artist_money", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required field that never appeared throws here, after the whole object has been consumed.
    return PayAccountForOrder(
        isPayPasswordSet = isPayPasswordSet ?: throw Util.missingProperty("isPayPasswordSet",
            "is_paypwd_setted", reader),
        balanceCents = balanceCents,
        ePayBalanceCents = ePayBalanceCents ?: throw Util.missingProperty("ePayBalanceCents",
            "wyb_artist_money", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PayAccountForOrder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_paypwd_setted")
    booleanAdapter.toJson(writer, value_.isPayPasswordSet)
    writer.name("employer_money")
    longAdapter.toJson(writer, value_.balanceCents)
    writer.name("wyb_artist_money")
    longAdapter1.toJson(writer, value_.ePayBalanceCents)
    writer.endObject()
  }
}
