/*
 * Converts AccountForOrderPreview to and from a JSON object keyed is_paypwd_setted and
 * employer_money, handing each value to a Boolean or Long adapter taken from the given Moshi.
 * Reading scans keys in any order into nullable locals and builds the object only after the JSON
 * object closes. Writing always emits both keys in the same order and refuses a null value.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class AccountForOrderPreviewJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AccountForOrderPreview>() {
  /**
   * The index order here must match the when branches below: selectName returns 0 for
   * is_paypwd_setted, 1 for employer_money and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_paypwd_setted",
      "employer_money")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isPayPasswordSet")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "balanceCents")

  public override fun fromJson(reader: JsonReader): AccountForOrderPreview {
    var isPayPasswordSet: Boolean? = null
    var balanceCents: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for a known key throws at once, while a repeated key simply
      // overwrites the earlier value, so the last one wins.
      when (reader.selectName(options)) {
        0 -> isPayPasswordSet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPayPasswordSet",
            "is_paypwd_setted", reader)
        1 -> balanceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balanceCents",
            "employer_money", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws a missing-property error here;
    // for example {"employer_money":5} fails on isPayPasswordSet.
    return AccountForOrderPreview(
        isPayPasswordSet = isPayPasswordSet ?: throw Util.missingProperty("isPayPasswordSet",
            "is_paypwd_setted", reader),
        balanceCents = balanceCents ?: throw Util.missingProperty("balanceCents",
            "employer_money", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AccountForOrderPreview?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_paypwd_setted")
    booleanAdapter.toJson(writer, value_.isPayPasswordSet)
    writer.name("employer_money")
    longAdapter.toJson(writer, value_.balanceCents)
    writer.endObject()
  }

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AccountForOrderPreview").append(')') }
}
