/*
 * Reads and writes a LauncherIcon as a JSON object with the keys "alias", "icon_name" and
 * "res_id", handing each value to a Moshi adapter for its type. fromJson matches each key against
 * a prebuilt options table, stores each value in a nullable local and skips unknown keys. Only
 * after the object closes does it build the LauncherIcon, throwing if any of the three keys was
 * absent; an explicit JSON null for any of them throws at once. toJson writes the three keys in
 * that fixed order and refuses a null value rather than writing JSON null.
 */
package com.netease.huajia.settings_base.model

import app.theme4.LauncherIconSwitcher
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import res.FilterState

class LauncherIconJsonAdapter(moshi: Moshi) : JsonAdapter<LauncherIcon>() {
  /**
   * selectName returns the index into this table (0 alias, 1 icon_name, 2 res_id, -1 anything
   * else), so reordering these strings means reordering the branches of fromJson's when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("alias", "icon_name", "res_id")

  private val launcherIconSwitcherLauncherIconAdapter: JsonAdapter<LauncherIconSwitcher.LauncherIcon> =
      moshi.adapter(LauncherIconSwitcher.LauncherIcon::class.java, emptySet(), "aliasEntry")
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "iconName")
  /**
   * javaObjectType makes this an adapter for boxed Integer that can return null, which fromJson
   * turns into an unexpectedNull error instead of a silent 0.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "iconResId")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LauncherIcon").append(')') }

  override fun fromJson(reader: JsonReader): LauncherIcon {
    var aliasEntry: LauncherIconSwitcher.LauncherIcon? = null
    var iconName: String? = null
    var iconResId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice keeps its last value, since each branch overwrites its local.
      when (reader.selectName(options)) {
        0 -> {
          aliasEntry = launcherIconSwitcherLauncherIconAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aliasEntry", "alias", reader)
        }
        1 -> {
          iconName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconName", "icon_name", reader)
        }
        2 -> {
          iconResId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconResId", "res_id", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LauncherIcon(
      aliasEntry = aliasEntry ?: throw Util.missingProperty("aliasEntry", "alias", reader),
      iconName = iconName ?: throw Util.missingProperty("iconName", "icon_name", reader),
      iconResId = iconResId ?: throw Util.missingProperty("iconResId", "res_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LauncherIcon?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("alias")
    launcherIconSwitcherLauncherIconAdapter.toJson(writer, value_.aliasEntry)
    writer.name("icon_name")
    stringAdapter.toJson(writer, value_.iconName)
    writer.name("res_id")
    intAdapter.toJson(writer, value_.iconResId)
    writer.endObject()
  }
}
