/*
 * Reads and writes TranslationResult as a JSON object with the keys "target_id", "translations"
 * and "ok", passing each value to an adapter obtained from the given Moshi. fromJson walks the
 * object once and matches names through the precomputed options, so key order in the input does
 * not matter.
 */
package com.netease.huajia.translation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TranslationResultJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TranslationResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("target_id", "translations", "ok")

  private val targetIdAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "targetId")

  private val translationsAdapter: JsonAdapter<Map<String, String>?> =
      moshi.adapter<Map<String, String>?>(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "translations")

  private val successAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "success")

  override fun fromJson(reader: JsonReader): TranslationResult {
    var targetId: String? = null
    var translations: Map<String, String>? = null
    var success: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the name's index in options (0 target_id, 1 translations, 2 ok), or -1
      // for any other key, whose name and value are then skipped.
      when (reader.selectName(options)) {
        0 -> targetId = targetIdAdapter.fromJson(reader)
        1 -> translations = translationsAdapter.fromJson(reader)
        // A JSON null for ok fails at once, while target_id and translations may be null.
        2 -> success = successAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "ok",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TranslationResult(
        targetId = targetId,
        translations = translations,
        success = success ?: throw Util.missingProperty("success", "ok", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TranslationResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All three keys are written even when their values are null, in the same order as options.
    writer.name("target_id")
    targetIdAdapter.toJson(writer, value.targetId)
    writer.name("translations")
    translationsAdapter.toJson(writer, value.translations)
    writer.name("ok")
    successAdapter.toJson(writer, value.success)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("TranslationResult").append(')')
  }
}
