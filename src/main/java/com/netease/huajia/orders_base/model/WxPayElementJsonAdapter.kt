/*
 * Converts a `WxPayElement` to and from a JSON object with seven string keys, all required.
 * `fromJson` collects each known key into a local variable, skips unknown ones, and only builds
 * the object after the whole object is read. At that point any missing key raises an error naming
 * both the Kotlin property and the JSON key. `toJson` writes the same seven keys in the same
 * order.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WxPayElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WxPayElement>() {
  /**
   * Key order sets the index from `selectName`, which must match branches 0–6 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sign", "partnerid", "package",
      "appid", "noncestr", "timestamp", "prepayid")

  /**
   * One non-null string adapter serves all seven fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sign")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("WxPayElement").append(')')
    }

  override fun fromJson(reader: JsonReader): WxPayElement {
    var sign: String? = null
    var partnerid: String? = null
    // Backticks are needed because `package` is a Kotlin keyword. The JSON key is "package" and
    // the property is `pkg`.
    var `package`: String? = null
    var appid: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var prepayid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sign = stringAdapter.fromJson(reader)
          // An explicit JSON null throws immediately. An absent key is only detected after
          // `endObject`. A repeated key keeps its last value.
          if (sign == null) throw Util.unexpectedNull("sign", "sign", reader)
        }
        1 -> {
          partnerid = stringAdapter.fromJson(reader)
          if (partnerid == null) throw Util.unexpectedNull("partnerId", "partnerid", reader)
        }
        2 -> {
          `package` = stringAdapter.fromJson(reader)
          if (`package` == null) throw Util.unexpectedNull("pkg", "package", reader)
        }
        3 -> {
          appid = stringAdapter.fromJson(reader)
          if (appid == null) throw Util.unexpectedNull("appId", "appid", reader)
        }
        4 -> {
          noncestr = stringAdapter.fromJson(reader)
          if (noncestr == null) throw Util.unexpectedNull("nonceStr", "noncestr", reader)
        }
        5 -> {
          timestamp = stringAdapter.fromJson(reader)
          if (timestamp == null) throw Util.unexpectedNull("timestamp", "timestamp", reader)
        }
        6 -> {
          prepayid = stringAdapter.fromJson(reader)
          if (prepayid == null) throw Util.unexpectedNull("prepayId", "prepayid", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each `?:` throws `missingProperty` for the first absent key in parameter order. For example,
    // if "sign" and "appid" are both missing, the error names "sign".
    return WxPayElement(
        sign = sign ?: throw Util.missingProperty("sign", "sign", reader),
        partnerId = partnerid ?: throw Util.missingProperty("partnerId", "partnerid", reader),
        pkg = `package` ?: throw Util.missingProperty("pkg", "package", reader),
        appId = appid ?: throw Util.missingProperty("appId", "appid", reader),
        nonceStr = noncestr ?: throw Util.missingProperty("nonceStr", "noncestr", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        prepayId = prepayid ?: throw Util.missingProperty("prepayId", "prepayid", reader)
    )
  }

  /**
   * A null value is rejected rather than written as JSON null. Callers wanting null support must
   * wrap the adapter with `nullSafe()`.
   */
  override fun toJson(writer: JsonWriter, value_: WxPayElement?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sign")
    stringAdapter.toJson(writer, value_.sign)
    writer.name("partnerid")
    stringAdapter.toJson(writer, value_.partnerId)
    writer.name("package")
    stringAdapter.toJson(writer, value_.pkg)
    writer.name("appid")
    stringAdapter.toJson(writer, value_.appId)
    writer.name("noncestr")
    stringAdapter.toJson(writer, value_.nonceStr)
    writer.name("timestamp")
    stringAdapter.toJson(writer, value_.timestamp)
    writer.name("prepayid")
    stringAdapter.toJson(writer, value_.prepayId)
    writer.endObject()
  }
}
