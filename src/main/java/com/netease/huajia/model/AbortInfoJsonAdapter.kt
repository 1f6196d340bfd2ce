/*
 * Converts AbortInfo to and from a JSON object using Moshi readers and writers. The field adapters
 * are built once, in the constructor, from the supplied Moshi instance. fromJson streams the keys
 * through a fixed name table and stores each value in a local variable, then builds the object
 * once the reader has left the object. Only has_abort_detail is required and non-null; every other
 * field may be missing or null. toJson writes the same keys in the same order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AbortInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AbortInfo>() {
  /**
   * selectName returns a position in this list, and the when branches in fromJson depend on those
   * positions, so reordering or inserting a name needs matching changes there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tip_title", "tip_detail",
      "has_abort_detail", "from_user_name", "from_user_avatar", "reason_type_desc", "reason",
      "images")

  /**
   * The same adapter serves all six string fields and accepts JSON null, which it yields as a
   * Kotlin null.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "tipTitle")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasReason")

  private val listOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "reasonImages")

  public override fun fromJson(reader: JsonReader): AbortInfo {
    var tipTitle: String? = null
    var tipDetail: String? = null
    // This stays nullable so that, after the loop, an absent key can be told apart from an
    // explicit false.
    var hasReason: Boolean? = null
    var fromUser: String? = null
    var fromUserAvatar: String? = null
    var reasonType: String? = null
    var reasonDesc: String? = null
    var reasonImages: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tipTitle = stringAdapter.fromJson(reader)
        1 -> tipDetail = stringAdapter.fromJson(reader)
        2 -> {
              // An explicit JSON null is rejected here at once, unlike the string and list fields,
              // which simply keep the null.
              hasReason = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasReason",
                  "has_abort_detail", reader)
            }
        3 -> fromUser = stringAdapter.fromJson(reader)
        4 -> fromUserAvatar = stringAdapter.fromJson(reader)
        5 -> reasonType = stringAdapter.fromJson(reader)
        6 -> reasonDesc = stringAdapter.fromJson(reader)
        7 -> reasonImages = listOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"has_abort_detail": false, "x": 1} skips x and yields hasReason false with
    // every other field null. If a key appears twice, the later value wins.
    return AbortInfo(
        tipTitle = tipTitle,
        tipDetail = tipDetail,
        hasReason = hasReason ?: throw Util.missingProperty("hasReason", "has_abort_detail", reader),
        fromUser = fromUser,
        fromUserAvatar = fromUserAvatar,
        reasonType = reasonType,
        reasonDesc = reasonDesc,
        reasonImages = reasonImages
    )
  }

  /**
   * Writes all eight names in the table's order. Whether null values appear in the output depends
   * on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: AbortInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tip_title")
    stringAdapter.toJson(writer, value_.tipTitle)
    writer.name("tip_detail")
    stringAdapter.toJson(writer, value_.tipDetail)
    writer.name("has_abort_detail")
    booleanAdapter.toJson(writer, value_.hasReason)
    writer.name("from_user_name")
    stringAdapter.toJson(writer, value_.fromUser)
    writer.name("from_user_avatar")
    stringAdapter.toJson(writer, value_.fromUserAvatar)
    writer.name("reason_type_desc")
    stringAdapter.toJson(writer, value_.reasonType)
    writer.name("reason")
    stringAdapter.toJson(writer, value_.reasonDesc)
    writer.name("images")
    listOfStringAdapter.toJson(writer, value_.reasonImages)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AbortInfo").append(')')
  }
}
