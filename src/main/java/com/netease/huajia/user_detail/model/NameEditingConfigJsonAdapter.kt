/*
 * Reads and writes NameEditingConfig as a JSON object through Moshi. Reading walks the object's
 * keys once and matches each against a fixed name table. Each match is stored in a local, anything
 * unmatched is skipped, and the model is built at the end. Only name_len_limit is required.
 * Writing emits all nine keys in table order, using the same per-type adapters that are set up at
 * construction.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [NameEditingConfig].
 */
@Suppress("unused", "ForbiddenPublicApi")
public class NameEditingConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NameEditingConfig>() {
  /**
   * selectName returns a key's position in this table, so the order here must match the branch
   * numbers in fromJson. Moving an entry would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "name_len_limit", "remaining_count", "has_credits_perm", "has_rename_ticket",
      "rename_ticket_detail_url", "bottom_tip", "has_rename_ticket_tip",
      "no_rename_ticket_tip")

  /**
   * One nullable adapter serves all five string fields, for both reading and writing.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "currentName")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "nameLenLimit")

  /**
   * The boxed Integer type lets remaining_count be null, unlike intAdapter, which is used for the
   * required limit.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "modifyTimesRemaining")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasRenameCouponPermission")

  public override fun fromJson(reader: JsonReader): NameEditingConfig {
    var currentName: String? = null
    // This is nullable so a key that never appeared can be told apart from a value that was read;
    // the check happens when the model is built.
    var nameLenLimit: Int? = null
    var modifyTimesRemaining: Int? = null
    var hasRenameCouponPermission: Boolean? = null
    var hasRenameCoupon: Boolean? = null
    var renameCouponDetailUrl: String? = null
    var commonRenameLimitTip: String? = null
    var hasRenameCouponForLimitTip: String? = null
    var noRenameCouponForLimitTip: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> currentName = stringAdapter.fromJson(reader)
        1 -> {
          // An explicit JSON null for the limit throws an error; there is no fallback to a
          // default.
          nameLenLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nameLenLimit",
              "name_len_limit", reader)
        }
        2 -> modifyTimesRemaining = integerAdapter.fromJson(reader)
        3 -> hasRenameCouponPermission = booleanAdapter.fromJson(reader)
        4 -> hasRenameCoupon = booleanAdapter.fromJson(reader)
        5 -> renameCouponDetailUrl = stringAdapter.fromJson(reader)
        6 -> commonRenameLimitTip = stringAdapter.fromJson(reader)
        7 -> hasRenameCouponForLimitTip = stringAdapter.fromJson(reader)
        8 -> noRenameCouponForLimitTip = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing name_len_limit key fails here with a missing-property error, while every other
    // absent key simply stays null.
    return NameEditingConfig(
        currentName = currentName,
        nameLenLimit = nameLenLimit ?: throw Util.missingProperty("nameLenLimit", "name_len_limit",
            reader),
        modifyTimesRemaining = modifyTimesRemaining,
        hasRenameCouponPermission = hasRenameCouponPermission,
        hasRenameCoupon = hasRenameCoupon,
        renameCouponDetailUrl = renameCouponDetailUrl,
        commonRenameLimitTip = commonRenameLimitTip,
        hasRenameCouponForLimitTip = hasRenameCouponForLimitTip,
        noRenameCouponForLimitTip = noRenameCouponForLimitTip
    )
  }

  public override fun toJson(writer: JsonWriter, value_: NameEditingConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields still have their key written. Whether a JSON null follows or the pair is dropped
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.currentName)
    writer.name("name_len_limit")
    intAdapter.toJson(writer, value_.nameLenLimit)
    writer.name("remaining_count")
    integerAdapter.toJson(writer, value_.modifyTimesRemaining)
    writer.name("has_credits_perm")
    booleanAdapter.toJson(writer, value_.hasRenameCouponPermission)
    writer.name("has_rename_ticket")
    booleanAdapter.toJson(writer, value_.hasRenameCoupon)
    writer.name("rename_ticket_detail_url")
    stringAdapter.toJson(writer, value_.renameCouponDetailUrl)
    writer.name("bottom_tip")
    stringAdapter.toJson(writer, value_.commonRenameLimitTip)
    writer.name("has_rename_ticket_tip")
    stringAdapter.toJson(writer, value_.hasRenameCouponForLimitTip)
    writer.name("no_rename_ticket_tip")
    stringAdapter.toJson(writer, value_.noRenameCouponForLimitTip)
    writer.endObject()
  }

  /**
   * The builder capacity is the exact label length: 21 characters for the prefix, 17 for the class
   * name and 1 for the parenthesis, giving 39.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("NameEditingConfig").append(')')
    }
}
