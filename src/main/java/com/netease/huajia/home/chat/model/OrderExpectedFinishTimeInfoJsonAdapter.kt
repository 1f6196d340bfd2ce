/*
 * Reads and writes OrderExpectedFinishTimeInfo with Moshi, mapping the JSON keys buyer_accid,
 * ddl_exceeded and deadline to nimAccountId, deadlineExceeded and expectedFinishTsSecs. fromJson
 * matches each name against options and stores its value in a nullable local. It builds the object
 * only after endObject, once all three locals are set. toJson emits the keys in the same fixed
 * order, each through the adapter held for its type.
 */
package com.netease.huajia.home.chat.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OrderExpectedFinishTimeInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrderExpectedFinishTimeInfo>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches 0, 1 and
   * 2 must keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("buyer_accid", "ddl_exceeded",
      "deadline")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nimAccountId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "deadlineExceeded")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "expectedFinishTsSecs")

  public override fun fromJson(reader: JsonReader): OrderExpectedFinishTimeInfo {
    // Null means the key has not been seen yet; a repeated key overwrites the earlier value.
    var nimAccountId: String? = null
    var deadlineExceeded: Boolean? = null
    var expectedFinishTsSecs: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any of the three keys throws immediately rather than counting as
          // missing.
          nimAccountId = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("nimAccountId", "buyer_accid", reader)
        }
        1 -> {
          deadlineExceeded = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("deadlineExceeded", "ddl_exceeded", reader)
        }
        2 -> {
          expectedFinishTsSecs = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("expectedFinishTsSecs", "deadline", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed, because skipName alone would leave the reader on the value when
          // the loop next expects a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any of the three keys absent from the object throws a missing-property error naming both the
    // Kotlin and the JSON name.
    return OrderExpectedFinishTimeInfo(
        nimAccountId = nimAccountId ?: throw Util.missingProperty("nimAccountId", "buyer_accid",
            reader),
        deadlineExceeded = deadlineExceeded ?: throw Util.missingProperty("deadlineExceeded",
            "ddl_exceeded", reader),
        expectedFinishTsSecs = expectedFinishTsSecs ?: throw Util.missingProperty(
            "expectedFinishTsSecs", "deadline", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OrderExpectedFinishTimeInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("buyer_accid")
    stringAdapter.toJson(writer, value_.nimAccountId)
    writer.name("ddl_exceeded")
    booleanAdapter.toJson(writer, value_.deadlineExceeded)
    writer.name("deadline")
    longAdapter.toJson(writer, value_.expectedFinishTsSecs)
    writer.endObject()
  }

  /**
   * Capacity 49 is 21 prefix characters plus 27 for the class name plus the closing parenthesis.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("OrderExpectedFinishTimeInfo").append(')') }
}
