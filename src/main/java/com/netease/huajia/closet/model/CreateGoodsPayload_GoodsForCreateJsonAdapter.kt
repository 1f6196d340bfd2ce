/*
 * Converts CreateGoodsPayload.GoodsForCreate to and from a JSON object holding just a required
 * string id. fromJson walks the keys, skipping anything other than id, and builds the object after
 * endObject. toJson writes only the id key.
 */
package com.netease.huajia.closet.model

import com.netease.huajia.closet.model.CreateGoodsPayload.GoodsForCreate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreateGoodsPayload_GoodsForCreateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GoodsForCreate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  public override fun fromJson(reader: JsonReader): GoodsForCreate? {
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated id key overwrites the earlier value, and an explicit null throws immediately.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GoodsForCreate(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: GoodsForCreate?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  /**
   * Capacity 55: 21 prefix characters, 33 for CreateGoodsPayload.GoodsForCreate and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("CreateGoodsPayload.GoodsForCreate").append(')')
    }
}
