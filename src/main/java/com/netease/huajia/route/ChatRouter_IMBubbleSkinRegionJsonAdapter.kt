/*
 * Converts ChatRouter.IMBubbleSkinRegion to and from a JSON object of four integer insets keyed
 * left, right, top and bottom. Reading collects each key into a nullable local, skipping unknown
 * keys, and then requires all four. Writing emits all four in the same order.
 */
package com.netease.huajia.route

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ChatRouter_IMBubbleSkinRegionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChatRouter.IMBubbleSkinRegion>() {
  /**
   * The position of each key in this list is the case number selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("left", "right", "top",
      "bottom")

  /**
   * One Int adapter serves all four sides.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "leftDp")

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ChatRouter.IMBubbleSkinRegion").append(')') }

  public override fun fromJson(reader: JsonReader): ChatRouter.IMBubbleSkinRegion {
    // Nullable locals let a missing side be detected after the loop. For example,
    // {"left":1,"right":2,"top":3} fails with missingProperty for bottomDp.
    var leftDp: Int? = null
    var rightDp: Int? = null
    var topDp: Int? = null
    var bottomDp: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any side throws at once rather than defaulting to zero.
        0 -> {
          // left
          leftDp = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leftDp", "left",
              reader)
        }
        1 -> {
          // right
          rightDp = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rightDp", "right",
              reader)
        }
        2 -> {
          // top
          topDp = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topDp", "top", reader)
        }
        3 -> {
          // bottom
          bottomDp = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottomDp", "bottom",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their values, so parsing goes on with the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChatRouter.IMBubbleSkinRegion(
        leftDp = leftDp ?: throw Util.missingProperty("leftDp", "left", reader),
        rightDp = rightDp ?: throw Util.missingProperty("rightDp", "right", reader),
        topDp = topDp ?: throw Util.missingProperty("topDp", "top", reader),
        bottomDp = bottomDp ?: throw Util.missingProperty("bottomDp", "bottom", reader)
    )
  }

  /**
   * Rejects a null region; wrap with nullSafe() when the value can be null.
   */
  public override fun toJson(writer: JsonWriter, value_: ChatRouter.IMBubbleSkinRegion?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("left")
    intAdapter.toJson(writer, value_.leftDp)
    writer.name("right")
    intAdapter.toJson(writer, value_.rightDp)
    writer.name("top")
    intAdapter.toJson(writer, value_.topDp)
    writer.name("bottom")
    intAdapter.toJson(writer, value_.bottomDp)
    writer.endObject()
  }
}
