/*
 * Converts ProjectOrderForMsg to and from a JSON object with the keys id, name, price and
 * cover_url. fromJson collects each key's value into a nullable local and skips unknown keys, so
 * the keys may come in any order. It builds the object only after the closing brace, so it can
 * tell a missing key from a null value. id, name and price are required and may not be null, while
 * cover_url may be absent or null. toJson writes the four keys in a fixed order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ProjectOrderForMsgJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProjectOrderForMsg>() {
  /**
   * The position of each name here is the branch number that selectName returns in fromJson, so
   * changing the order changes which field a key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
      "cover_url")

  /**
   * Both id and name are read through this one adapter; a null result is turned into an error by
   * the elvis checks in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "price")

  /**
   * This adapter has the same String type as stringAdapter but is declared nullable, so a null
   * cover_url is stored rather than rejected.
   */
  private val coverUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "coverUrl")

  override fun fromJson(reader: JsonReader): ProjectOrderForMsg {
    var orderId: String? = null
    var projectName: String? = null
    var price: Long? = null
    var coverUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null fails at once with unexpectedNull, which names
        // both the Kotlin property and the JSON key. If a key is repeated, the later value
        // overwrites the earlier one.
        0 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "id",
            reader)
        1 -> projectName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("projectName", "name", reader)
        2 -> price = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
            reader)
        3 -> coverUrl = coverUrlAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that never appeared fails only here. For example, {"id":"a","name":"b"}
    // reaches this point with price still null, so missingProperty is thrown for price.
    return ProjectOrderForMsg(
        orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader),
        projectName = projectName ?: throw Util.missingProperty("projectName", "name", reader),
        price = price ?: throw Util.missingProperty("price", "price", reader),
        coverUrl = coverUrl
    )
  }

  override fun toJson(writer: JsonWriter, value: ProjectOrderForMsg?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.orderId)
    writer.name("name")
    stringAdapter.toJson(writer, value.projectName)
    writer.name("price")
    longAdapter.toJson(writer, value.price)
    writer.name("cover_url")
    coverUrlAdapter.toJson(writer, value.coverUrl)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ProjectOrderForMsg").append(')') }
}
