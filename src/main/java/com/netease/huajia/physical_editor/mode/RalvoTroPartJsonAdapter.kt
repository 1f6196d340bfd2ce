/*
 * Maps RalvoTroPart to and from a JSON object, with one child adapter per field. fromJson reads
 * each known key into a nullable local, skips unknown keys, and after the object ends rejects a
 * missing partIndex or printList. partIndex and printList fail with unexpectedNull if a null
 * arrives inside the loop, and with missingProperty if the key never appeared. toJson writes all
 * four keys in fixed order.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for RalvoTroPart; partIndex and printList are required, maskUrl and standBase
 * may be absent or null.
 */
@OptIn(ExperimentalStdlibApi::class)
internal class RalvoTroPartJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RalvoTroPart>() {
  private val options: JsonReader.Options = JsonReader.Options.of("partIndex", "maskUrl",
      "standBase", "printList")

  /**
   * Uses the primitive int type, so partIndex has no nullable form in the model.
   */
  private val partIndexAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, emptySet(),
      "partIndex")

  private val maskUrlAttributeAdapter: JsonAdapter<UrlAttribute?> =
      moshi.adapter(UrlAttribute::class.java, emptySet(), "maskUrlAttribute")

  private val standBaseAdapter: JsonAdapter<StandBase?> =
      moshi.adapter(StandBase::class.java, emptySet(), "standBase")

  private val printListAdapter: JsonAdapter<List<Print>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Print::class.java), emptySet(),
      "printList")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RalvoTroPart").append(')')
    }

  override fun fromJson(reader: JsonReader): RalvoTroPart {
    // Boxed and nullable only so that the code after endObject can tell that partIndex never
    // appeared.
    var partIndex: Int? = null
    var maskUrlAttribute: UrlAttribute? = null
    var standBase: StandBase? = null
    var printList: List<Print>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // Any null coming back from the int adapter is rejected at once. An absent key is caught
        // only when the object is built.
        0 -> partIndex = partIndexAdapter.fromJson(reader) ?: throw Util.unexpectedNull("partIndex",
            "partIndex", reader)
        1 -> maskUrlAttribute = maskUrlAttributeAdapter.fromJson(reader)
        2 -> standBase = standBaseAdapter.fromJson(reader)
        // An empty JSON array is accepted as an empty list. Only null or absence fails.
        3 -> printList = printListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("printList",
            "printList", reader)
      }
    }
    reader.endObject()
    return RalvoTroPart(
      partIndex = partIndex ?: throw Util.missingProperty("partIndex", "partIndex", reader),
      maskUrlAttribute = maskUrlAttribute,
      standBase = standBase,
      printList = printList ?: throw Util.missingProperty("printList", "printList", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RalvoTroPart?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The null checks on read have no counterpart here, because a non-null RalvoTroPart already
    // guarantees partIndex and printList.
    writer.beginObject()
    writer.name("partIndex")
    partIndexAdapter.toJson(writer, value_.partIndex)
    writer.name("maskUrl")
    maskUrlAttributeAdapter.toJson(writer, value_.maskUrlAttribute)
    writer.name("standBase")
    standBaseAdapter.toJson(writer, value_.standBase)
    writer.name("printList")
    printListAdapter.toJson(writer, value_.printList)
    writer.endObject()
  }
}
