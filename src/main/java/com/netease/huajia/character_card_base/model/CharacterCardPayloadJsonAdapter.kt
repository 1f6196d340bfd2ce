/*
 * Converts CharacterCardPayload to and from JSON using the keys list and has_more, and skips
 * unknown keys. Both keys are required: fromJson throws unexpectedNull when either holds JSON
 * null, and missingProperty when either is absent once the object ends. Each card in list is
 * parsed by whatever adapter Moshi resolves for CharacterCard.
 */
package com.netease.huajia.character_card_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class CharacterCardPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterCardPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("list", "has_more")

  private val charactersAdapter: JsonAdapter<List<CharacterCard>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CharacterCard::class.java),
      emptySet(), "characters")

  /**
   * Uses the primitive boolean type. hasMore has no default, so a missing key cannot fall back to
   * false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasMore")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CharacterCardPayload").append(')') }

  override fun fromJson(reader: JsonReader): CharacterCardPayload {
    var characters: List<CharacterCard>? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            characters = charactersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                "characters", "list", reader)
        }
        1 -> {
            hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                "has_more", reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty list is accepted; only a missing or null list fails.
    return CharacterCardPayload(
        characters = characters ?: throw Util.missingProperty("characters", "list", reader),
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  /**
   * Writes list before has_more. A null payload throws, so callers that may pass null need
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: CharacterCardPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    charactersAdapter.toJson(writer, value_.characters)
    writer.name("has_more")
    booleanAdapter.toJson(writer, value_.hasMore)
    writer.endObject()
  }
}
