/*
 * Converts AdvancedSearchHistoryEntry to and from a JSON object with six snake_case keys. fromJson
 * reads keys in any order into nullable locals and records in a bit mask which defaulted fields
 * arrived. It then calls the primary constructor if all of them arrived, and otherwise calls
 * Kotlin's synthetic defaults constructor, found by reflection and cached in constructorRef.
 * toJson writes every field back out.
 */
package com.netease.huajia.search.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AdvancedSearchHistoryEntryJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdvancedSearchHistoryEntry>() {
  /**
   * The position of each name here is the branch number that selectName returns in fromJson, so
   * reordering this list means reordering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "include_keyword",
      "exclude_keyword",
      "prefer_tag_ids",
      "is_prefer_include",
      "refuse_tag_ids",
      "is_refuse_include",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "includeKeyword")

  /**
   * Also handles refuseTagIds, just as stringAdapter serves both keyword fields and booleanAdapter
   * serves both flags.
   */
  private val preferTagIdsAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "preferTagIds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isPreferInclude")

  /**
   * Filled on the first fromJson call that needs defaults; concurrent first calls may each look it
   * up, and each stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AdvancedSearchHistoryEntry>? = null

  public override fun fromJson(reader: JsonReader): AdvancedSearchHistoryEntry {
    var includeKeyword: String? = null
    var excludeKeyword: String? = null
    var preferTagIds: List<Int>? = null
    // Booleans start as false rather than null so the reflective call can pass them to primitive
    // parameters; if the key is absent, its mask bit stays set and the declared default applies
    // instead (true for isPreferInclude).
    var isPreferInclude: Boolean? = false
    var refuseTagIds: List<Int>? = null
    var isRefuseInclude: Boolean? = false
    // All bits start set; bit n stands for constructor parameter n, and each branch below clears
    // the bit of the defaulted field it read. Bit 0 (includeKeyword) is never cleared because that
    // parameter has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any field throws rather than falling back to a default; a repeated key
        // overwrites the earlier value.
        0 -> includeKeyword = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("includeKeyword", "include_keyword", reader)
        1 -> {
          excludeKeyword = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("excludeKeyword", "exclude_keyword", reader)

          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          preferTagIds = preferTagIdsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("preferTagIds", "prefer_tag_ids", reader)

          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          isPreferInclude = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isPreferInclude", "is_prefer_include", reader)

          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          refuseTagIds = preferTagIdsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("refuseTagIds", "refuse_tag_ids", reader)

          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          isRefuseInclude = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isRefuseInclude", "is_refuse_include", reader)

          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc1 is -1 with bits 1 to 5 cleared, so every defaulted key was present. Example: JSON
    // with only include_keyword and prefer_tag_ids leaves the mask at 0xfffffffb, so the
    // reflective path runs.
    if (mask0 == 0xffffffc1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AdvancedSearchHistoryEntry(
          includeKeyword = includeKeyword ?: throw Util.missingProperty("includeKeyword",
              "include_keyword", reader),
          excludeKeyword = excludeKeyword!!,
          preferTagIds = preferTagIds!!,
          isPreferInclude = isPreferInclude!!,
          refuseTagIds = refuseTagIds!!,
          isRefuseInclude = isRefuseInclude!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AdvancedSearchHistoryEntry> = this.constructorRef ?:
          AdvancedSearchHistoryEntry::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, List::class.java, Boolean::class.javaPrimitiveType, List::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The set bits in mask0 make the synthetic constructor use defaults, and the final null
      // fills its marker parameter; includeKeyword is checked first, so a missing required key
      // throws missingProperty.
      return localConstructor.newInstance(
          includeKeyword ?: throw Util.missingProperty("includeKeyword", "include_keyword", reader),
          excludeKeyword,
          preferTagIds,
          isPreferInclude,
          refuseTagIds,
          isRefuseInclude,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AdvancedSearchHistoryEntry?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, even when it equals its default, so the output always has six fields
    // in this order.
    writer.beginObject()
    writer.name("include_keyword")
    stringAdapter.toJson(writer, value_.includeKeyword)
    writer.name("exclude_keyword")
    stringAdapter.toJson(writer, value_.excludeKeyword)
    writer.name("prefer_tag_ids")
    preferTagIdsAdapter.toJson(writer, value_.preferTagIds)
    writer.name("is_prefer_include")
    booleanAdapter.toJson(writer, value_.isPreferInclude)
    writer.name("refuse_tag_ids")
    preferTagIdsAdapter.toJson(writer, value_.refuseTagIds)
    writer.name("is_refuse_include")
    booleanAdapter.toJson(writer, value_.isRefuseInclude)
    writer.endObject()
  }

  public override fun toString(): String =
      buildString(48) {
    append("GeneratedJsonAdapter(").append("AdvancedSearchHistoryEntry").append(')')
  }
}
