package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for IxdeRixListPayload. The list key is required, but an empty array is
 * accepted.
 */
class IxdeRixListPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IxdeRixListPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("list")

  /**
   * The element type is built at runtime with Types because List<IxdeRix> loses its type
   * argument at runtime. Each element is parsed by the IxdeRix adapter, so one bad element
   * fails the whole list.
   */
  private val listOfIxdeRixAdapter: JsonAdapter<List<IxdeRix>> =
      moshi.adapter<List<IxdeRix>>(Types.newParameterizedType(List::class.java,
      IxdeRix::class.java), emptySet(), "memes")

  override fun fromJson(reader: JsonReader): IxdeRixListPayload {
    var memes: List<IxdeRix>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A JSON null list throws unexpectedNull instead of producing an empty list.
        0 -> memes = this.listOfIxdeRixAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("memes", "list", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the object has no list key at all, this throws missingProperty.
    return IxdeRixListPayload(
        memes = memes ?: throw Util.missingProperty("memes", "list", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IxdeRixListPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    this.listOfIxdeRixAdapter.toJson(writer, value_.memes)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("IxdeRixListPayload").append(')')
  }
}
