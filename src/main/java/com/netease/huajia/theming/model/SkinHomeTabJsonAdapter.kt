/*
 * Reads and writes SkinHomeTab JSON through Moshi's streaming reader and writer, in the way
 * generated Moshi adapters do. fromJson matches each key against a prebuilt options table, and the
 * key's position there selects the field it fills. Unknown keys are skipped, and absent keys leave
 * their field null. toJson writes the same seventeen keys in the same order, from the object's own
 * properties. Both directions share the String adapter for the sixteen url fields and use a
 * separate adapter for the nested "bg" object.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SkinHomeTabJsonAdapter(moshi: Moshi) : JsonAdapter<SkinHomeTab>() {
  /**
   * Each key's position here must equal its branch number in fromJson (0 for "icon" through 16 for
   * "bg"), so reordering or inserting a name without renumbering the branches sends values into
   * the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "icon_dark", "icon_selected", "icon_selected_dark",
      "mode_control_big_icon", "mode_control_big_icon_dark", "mode_control_compact_icon",
      "mode_control_compact_icon_dark", "aos_store_bg", "aos_store_bg_dark", "aos_commission_bg",
      "aos_commission_bg_dark", "aos_work_bg", "aos_work_bg_dark", "aos_post_bg", "aos_post_bg_dark",
      "bg")

  /**
   * A single String adapter serves every url field; the "iconUrl" name passed to the lookup only
   * labels it.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "iconUrl")

  /**
   * Decodes and encodes the nested "bg" object.
   */
  private val layerDataAdapter: JsonAdapter<LayeredSkinData?> =
      moshi.adapter(LayeredSkinData::class.java, emptySet(), "layerData")

  /**
   * The capacity 33 is the exact result length: 21 for "GeneratedJsonAdapter(", 11 for
   * "SkinHomeTab" and 1 for ")".
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SkinHomeTab").append(')') }

  /**
   * The reader must be positioned at the start of an object, or beginObject throws.
   */
  public override fun fromJson(reader: JsonReader): SkinHomeTab {
    reader.beginObject()
    var iconUrl: String? = null
    var iconDarkUrl: String? = null
    var selectedIconUrl: String? = null
    var selectedIconDarkUrl: String? = null
    var modeControlBigIconUrlLight: String? = null
    var modeControlBigIconUrlDark: String? = null
    var modeControlCompactIconUrlLight: String? = null
    var modeControlCompactIconUrlDark: String? = null
    var plusProductBgUrlLight: String? = null
    var plusProductBgUrlDark: String? = null
    var plusCommissionBgUrlLight: String? = null
    var plusCommissionBgUrlDark: String? = null
    var plusArtworkBgUrlLight: String? = null
    var plusArtworkBgUrlDark: String? = null
    var plusPostBgUrlLight: String? = null
    var plusPostBgUrlDark: String? = null
    var layerData: LayeredSkinData? = null
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unknown key. If a key repeats,
      // the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        -1 -> {
          // Both the name and its value must be consumed, so that the next hasNext sees the
          // following key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> iconUrl = stringAdapter.fromJson(reader)
        1 -> iconDarkUrl = stringAdapter.fromJson(reader)
        2 -> selectedIconUrl = stringAdapter.fromJson(reader)
        3 -> selectedIconDarkUrl = stringAdapter.fromJson(reader)
        4 -> modeControlBigIconUrlLight = stringAdapter.fromJson(reader)
        5 -> modeControlBigIconUrlDark = stringAdapter.fromJson(reader)
        6 -> modeControlCompactIconUrlLight = stringAdapter.fromJson(reader)
        7 -> modeControlCompactIconUrlDark = stringAdapter.fromJson(reader)
        8 -> plusProductBgUrlLight = stringAdapter.fromJson(reader)
        9 -> plusProductBgUrlDark = stringAdapter.fromJson(reader)
        10 -> plusCommissionBgUrlLight = stringAdapter.fromJson(reader)
        11 -> plusCommissionBgUrlDark = stringAdapter.fromJson(reader)
        12 -> plusArtworkBgUrlLight = stringAdapter.fromJson(reader)
        13 -> plusArtworkBgUrlDark = stringAdapter.fromJson(reader)
        14 -> plusPostBgUrlLight = stringAdapter.fromJson(reader)
        15 -> plusPostBgUrlDark = stringAdapter.fromJson(reader)
        // The nested object is handed whole to the LayeredSkinData adapter.
        16 -> layerData = layerDataAdapter.fromJson(reader)
      }
    }
    // Consumes the closing brace, so a caller reading an enclosing array or object can continue
    // after it.
    reader.endObject()
    // Every constructor parameter is nullable, so there is no required-field check, and an empty
    // object {} yields a tab with every field null.
    return SkinHomeTab(
        iconUrl = iconUrl,
        iconDarkUrl = iconDarkUrl,
        selectedIconUrl = selectedIconUrl,
        selectedIconDarkUrl = selectedIconDarkUrl,
        modeControlBigIconUrlLight = modeControlBigIconUrlLight,
        modeControlBigIconUrlDark = modeControlBigIconUrlDark,
        modeControlCompactIconUrlLight = modeControlCompactIconUrlLight,
        modeControlCompactIconUrlDark = modeControlCompactIconUrlDark,
        plusProductBgUrlLight = plusProductBgUrlLight,
        plusProductBgUrlDark = plusProductBgUrlDark,
        plusCommissionBgUrlLight = plusCommissionBgUrlLight,
        plusCommissionBgUrlDark = plusCommissionBgUrlDark,
        plusArtworkBgUrlLight = plusArtworkBgUrlLight,
        plusArtworkBgUrlDark = plusArtworkBgUrlDark,
        plusPostBgUrlLight = plusPostBgUrlLight,
        plusPostBgUrlDark = plusPostBgUrlDark,
        layerData = layerData,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SkinHomeTab?) {
    // A null tab itself is rejected here; only null fields inside a tab are passed on to the
    // adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Keys are always written in the options order, with each value encoded by the adapter
    // matching its field type.
    writer.beginObject()
    writer.name("icon")
    stringAdapter.toJson(writer, value_.iconUrl)
    writer.name("icon_dark")
    stringAdapter.toJson(writer, value_.iconDarkUrl)
    writer.name("icon_selected")
    stringAdapter.toJson(writer, value_.selectedIconUrl)
    writer.name("icon_selected_dark")
    stringAdapter.toJson(writer, value_.selectedIconDarkUrl)
    writer.name("mode_control_big_icon")
    stringAdapter.toJson(writer, value_.modeControlBigIconUrlLight)
    writer.name("mode_control_big_icon_dark")
    stringAdapter.toJson(writer, value_.modeControlBigIconUrlDark)
    writer.name("mode_control_compact_icon")
    stringAdapter.toJson(writer, value_.modeControlCompactIconUrlLight)
    writer.name("mode_control_compact_icon_dark")
    stringAdapter.toJson(writer, value_.modeControlCompactIconUrlDark)
    writer.name("aos_store_bg")
    stringAdapter.toJson(writer, value_.plusProductBgUrlLight)
    writer.name("aos_store_bg_dark")
    stringAdapter.toJson(writer, value_.plusProductBgUrlDark)
    writer.name("aos_commission_bg")
    stringAdapter.toJson(writer, value_.plusCommissionBgUrlLight)
    writer.name("aos_commission_bg_dark")
    stringAdapter.toJson(writer, value_.plusCommissionBgUrlDark)
    writer.name("aos_work_bg")
    stringAdapter.toJson(writer, value_.plusArtworkBgUrlLight)
    writer.name("aos_work_bg_dark")
    stringAdapter.toJson(writer, value_.plusArtworkBgUrlDark)
    writer.name("aos_post_bg")
    stringAdapter.toJson(writer, value_.plusPostBgUrlLight)
    writer.name("aos_post_bg_dark")
    stringAdapter.toJson(writer, value_.plusPostBgUrlDark)
    writer.name("bg")
    layerDataAdapter.toJson(writer, value_.layerData)
    writer.endObject()
  }
}
