/*
 * Converts between the vip JSON object and HomeAccountPayload.VipConfig. is_show_entry is the one
 * required key and goes through a primitive Boolean adapter. is_show_disable_icon uses a boxed
 * adapter so that null is allowed, and the four string keys share one nullable adapter. fromJson
 * gathers values into locals and builds the config after endObject, throwing JsonDataException
 * when is_show_entry is missing or null.
 */
package com.netease.huajia.home_mine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HomeAccountPayload_VipConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HomeAccountPayload.VipConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("is_show_entry",
      "is_show_disable_icon", "subscribe_tip", "expire_tip", "entry", "create_center_tip")

  /**
   * Boolean::class.java is the primitive boolean type, so this adapter rejects a JSON null instead
   * of returning null; only is_show_entry uses it.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "showGuideEntrance")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "showExpiredVipIconInUserName")

  /**
   * Shared by subscribe_tip, expire_tip, entry and create_center_tip.
   */
  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "openTipForGuideEntrance")

  @Suppress("unused")
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("HomeAccountPayload.VipConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): HomeAccountPayload.VipConfig {
    var showGuideEntrance: Boolean? = null
    var showExpiredVipIconInUserName: Boolean? = null
    var openTipForGuideEntrance: String? = null
    var expireTipForGuideEntrance: String? = null
    var vipCenterUrl: String? = null
    var painterCenterTip: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow options: 0 is_show_entry, 1 is_show_disable_icon, 2 subscribe_tip, 3
      // expire_tip, 4 entry, 5 create_center_tip. A key seen twice keeps its later value.
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null here stops parsing with an error; it never defaults to false.
          showGuideEntrance = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("showGuideEntrance", "is_show_entry", reader)
        }
        1 -> {
            showExpiredVipIconInUserName = nullableBooleanAdapter.fromJson(reader)
        }
        2 -> {
          openTipForGuideEntrance = stringAdapter.fromJson(reader)
        }
        3 -> {
          expireTipForGuideEntrance = stringAdapter.fromJson(reader)
        }
        4 -> {
            vipCenterUrl = stringAdapter.fromJson(reader)
        }
        5 -> {
            painterCenterTip = stringAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // Example: {"is_show_entry":true,"entry":"u"} gives showGuideEntrance true, vipCenterUrl u and
    // every other field null, while {"entry":"u"} on its own throws missingProperty for
    // is_show_entry.
    return HomeAccountPayload.VipConfig(
        showGuideEntrance = showGuideEntrance ?: throw
            Util.missingProperty("showGuideEntrance", "is_show_entry", reader),
        showExpiredVipIconInUserName = showExpiredVipIconInUserName,
        openTipForGuideEntrance = openTipForGuideEntrance,
        expireTipForGuideEntrance = expireTipForGuideEntrance,
        vipCenterUrl = vipCenterUrl,
        painterCenterTip = painterCenterTip,
    )
  }

  /**
   * Writes all six keys in options order, and the required flag always goes out as true or false.
   */
  override fun toJson(writer: JsonWriter, value: HomeAccountPayload.VipConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_show_entry")
    booleanAdapter.toJson(writer, value.showGuideEntrance)
    writer.name("is_show_disable_icon")
    nullableBooleanAdapter.toJson(writer, value.showExpiredVipIconInUserName)
    writer.name("subscribe_tip")
    stringAdapter.toJson(writer, value.openTipForGuideEntrance)
    writer.name("expire_tip")
    stringAdapter.toJson(writer, value.expireTipForGuideEntrance)
    writer.name("entry")
    stringAdapter.toJson(writer, value.vipCenterUrl)
    writer.name("create_center_tip")
    stringAdapter.toJson(writer, value.painterCenterTip)
    writer.endObject()
  }
}
