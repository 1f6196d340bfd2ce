/*
 * Reads and writes QuoteMessage as a JSON object with the keys data and type. data is required and
 * has no default, so fromJson always calls the constructor directly with no bit mask or
 * reflection. type is applied to the built object afterwards, and only if its key was present.
 * toJson writes data and then type.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType

internal class QuoteMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QuoteMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type")

  private val dataAdapter: JsonAdapter<QuoteMsgData> = moshi.adapter(QuoteMsgData::class.java,
      emptySet(), "data")

  private val typeAdapter: JsonAdapter<CustomMessageType?> = moshi.adapter(CustomMessageType::class.java,
      emptySet(), "type")

  override fun fromJson(reader: JsonReader): QuoteMessage {
    var _data: QuoteMsgData? = null
    var _type: CustomMessageType? = null
    // Will be used to track if we've already encountered the type property
    // while reading the data stream.
    var seenType = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A data key holding JSON null fails immediately with unexpectedNull; the nested object
        // itself is parsed by the QuoteMsgData adapter obtained from Moshi.
        0 -> _data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        1 -> {
          _type = typeAdapter.fromJson(reader)
          seenType = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing data key fails here with missingProperty, after the whole object has been
    // consumed.
    return QuoteMessage(
        data = _data ?: throw Util.missingProperty("data_", "data", reader)
    ).apply<QuoteMessage> {
      // When the type key is absent, the constructor's type is kept; an explicit null in the key
      // overwrites it with null.
      if (seenType) {
        this.type = _type
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: QuoteMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.name("type")
    typeAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("QuoteMessage").append(')') }
}
