/*
 * Converts the commission block of a chat message between a JSON object and
 * CommissionMsgData.Commission. The constructor takes one delegate adapter per value type from
 * Moshi. fromJson matches each key to an index in options and keeps the values in local nullable
 * vars. It then builds the object, failing if a required key never appeared. toJson writes the
 * seven keys in the same order as options.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CommissionMsgData_CommissionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommissionMsgData.Commission>() {
  /**
   * The position of each key sets the index that fromJson's when branches match: 0 is "id" and 6
   * is "has_character_setting". Reordering this list without also changing those branches would
   * bind values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "max_budget",
      "min_budget", "cover_url", "deadline", "has_character_setting")

  /**
   * Both string fields use this adapter, id and title, when reading and when writing.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * This primitive long adapter is shared by max_budget and min_budget.
   */
  private val maxPriceCentsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "maxPriceCents")

  private val coverUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "coverUrl")

  /**
   * A boxed Long, so a JSON null for "deadline" is read as null instead of being rejected.
   */
  private val deadlineTsSecsAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "deadlineTsSecs")

  /**
   * A boxed Boolean, so a null or absent "has_character_setting" leaves hasCharacterCard null.
   */
  private val hasCharacterCardAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasCharacterCard")

  /**
   * The required keys are id, title, max_budget and min_budget. An explicit null for one of them
   * throws unexpectedNull straight away, and an absent one throws missingProperty after the loop.
   * A repeated key keeps its last value. For example,
   * {"id":"a","title":"t","max_budget":500,"min_budget":100} gives a Commission whose coverUrl,
   * deadlineTsSecs and hasCharacterCard are all null.
   */
  override fun fromJson(reader: JsonReader): CommissionMsgData.Commission {
    var id: String? = null
    var title: String? = null
    var maxPriceCents: Long? = null
    var minPriceCents: Long? = null
    var coverUrl: String? = null
    var deadlineTsSecs: Long? = null
    var hasCharacterCard: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("id", "id", reader)

        1 -> title = idAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("title", "title", reader)

        2 -> maxPriceCents = maxPriceCentsAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("maxPriceCents", "max_budget", reader)

        3 -> minPriceCents = maxPriceCentsAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("minPriceCents", "min_budget", reader)

        4 -> coverUrl = coverUrlAdapter.fromJson(reader)
        5 -> deadlineTsSecs = deadlineTsSecsAdapter.fromJson(reader)
        6 -> hasCharacterCard = hasCharacterCardAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The closing brace is consumed before the result is built, so the reader ends positioned
    // after this object.
    reader.endObject()
    // Each error names both the Kotlin property and its JSON key, such as maxPriceCents and
    // max_budget, so a failure points to the exact wire field.
    return CommissionMsgData.Commission(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        maxPriceCents = maxPriceCents ?: throw Util.missingProperty("maxPriceCents", "max_budget",
            reader),
        minPriceCents = minPriceCents ?: throw Util.missingProperty("minPriceCents", "min_budget",
            reader),
        coverUrl = coverUrl,
        deadlineTsSecs = deadlineTsSecs,
        hasCharacterCard = hasCharacterCard
    )
  }

  /**
   * A null value throws here, and callers that need null support wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: CommissionMsgData.Commission?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("title")
    idAdapter.toJson(writer, value_.title)
    writer.name("max_budget")
    maxPriceCentsAdapter.toJson(writer, value_.maxPriceCents)
    writer.name("min_budget")
    maxPriceCentsAdapter.toJson(writer, value_.minPriceCents)
    writer.name("cover_url")
    coverUrlAdapter.toJson(writer, value_.coverUrl)
    writer.name("deadline")
    deadlineTsSecsAdapter.toJson(writer, value_.deadlineTsSecs)
    writer.name("has_character_setting")
    hasCharacterCardAdapter.toJson(writer, value_.hasCharacterCard)
    writer.endObject()
  }

  override fun toString(): String = buildString(50) {
    append("GeneratedJsonAdapter(").append("CommissionMsgData.Commission").append(')')
  }
}
