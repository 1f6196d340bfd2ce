/*
 * Reads and writes AchievementBadgeUser JSON by matching keys against a fixed Options table and
 * handing each value to a String, nullable String, nullable Long or PeriodStatus adapter obtained
 * from Moshi. fromJson collects values into locals, then builds the object through the primary
 * constructor, or through the reflected and cached Kotlin defaults constructor when some defaulted
 * keys were absent.
 */
package com.netease.huajia.achievement_badge.model

import app.status2.PeriodStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AchievementBadgeUserJsonAdapter(moshi: Moshi) :
    JsonAdapter<AchievementBadgeUser>() {

  /**
   * selectName returns a key's position in this list and the when branches in fromJson are
   * numbered by it, so reordering keys means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "avatar",
      "avatar_pendant", "register_days", "vip_status", "vip_icon", "name_color",
      "name_color_dark")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarFrame")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "registerDays")

  private val nullablePeriodStatusAdapter: JsonAdapter<PeriodStatus?> =
      moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

  /**
   * Set on the first fromJson call that needs defaults; volatile so other threads see the stored
   * reference.
   */
  @Volatile
  private var constructorRef: Constructor<AchievementBadgeUser>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AchievementBadgeUser").append(')')
  }

  override fun fromJson(reader: JsonReader): AchievementBadgeUser {
    var name: String? = null
    var avatar: String? = null
    var avatarFrame: String? = null
    var registerDays: Long? = null
    var vipStatus: PeriodStatus? = null
    var vipIcon: String? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    // All bits start set; clearing bit n records that parameter n was read. Only bits 5, 6 and 7
    // (vipIcon, nameColorHex, nameColorDarkHex) are ever cleared.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here, while an absent name fails later as a missing property.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)

        1 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar",
            "avatar", reader)

        2 -> avatarFrame = nullableStringAdapter.fromJson(reader)

        3 -> registerDays = nullableLongAdapter.fromJson(reader)

        4 -> vipStatus = nullablePeriodStatusAdapter.fromJson(reader)

        5 -> {
          vipIcon = nullableStringAdapter.fromJson(reader)
          // Clears bit 5; a JSON null also clears it, so null is passed explicitly.
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          nameColorHex = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          nameColorDarkHex = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This value is -1 with bits 5 to 7 cleared: all three defaulted keys were present.
    if (mask == 0xffffff1f.toInt()) {
      return AchievementBadgeUser(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
        avatarFrame = avatarFrame,
        registerDays = registerDays,
        vipStatus = vipStatus,
        vipIcon = vipIcon,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex
      )
    } else {
      // The synthetic constructor takes the eight properties plus an Int mask and a marker, and
      // uses the default for each parameter whose mask bit is set. For example, if only vip_icon
      // is present, the mask is 0xffffffdf, so both name colours get their null defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          AchievementBadgeUser::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Long::class.javaObjectType,
          PeriodStatus::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
          avatarFrame,
          registerDays,
          vipStatus,
          vipIcon,
          nameColorHex,
          nameColorDarkHex,
          mask,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: AchievementBadgeUser?) {
    // Callers that need nullable output must wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("avatar")
    stringAdapter.toJson(writer, value.avatar)
    writer.name("avatar_pendant")
    nullableStringAdapter.toJson(writer, value.avatarFrame)
    writer.name("register_days")
    nullableLongAdapter.toJson(writer, value.registerDays)
    writer.name("vip_status")
    nullablePeriodStatusAdapter.toJson(writer, value.vipStatus)
    writer.name("vip_icon")
    nullableStringAdapter.toJson(writer, value.vipIcon)
    writer.name("name_color")
    nullableStringAdapter.toJson(writer, value.nameColorHex)
    writer.name("name_color_dark")
    nullableStringAdapter.toJson(writer, value.nameColorDarkHex)
    writer.endObject()
  }
}
