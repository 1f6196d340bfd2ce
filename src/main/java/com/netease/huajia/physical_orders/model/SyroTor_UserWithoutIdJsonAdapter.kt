/*
 * Reads and writes SyroTor.UserWithoutId. The strings name and avatar must always arrive, while
 * four optional keys may be left out and then take the class's constructor defaults. fromJson
 * records in a bit mask which optional keys it saw. If all four were present it calls the normal
 * constructor; otherwise it calls Kotlin's synthetic defaults constructor through reflection and
 * passes the mask, so only the parameters it never saw take their defaults.
 */
package com.netease.huajia.physical_orders.model

import app.status2.PeriodStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for SyroTor.UserWithoutId; name and avatar are required, the other four
 * fields have constructor defaults.
 */
class SyroTor_UserWithoutIdJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SyroTor.UserWithoutId>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name",
      "avatar",
      "avatar_pendant",
      "vip_status",
      "name_color",
      "name_color_dark")

  /**
   * Non-null String adapter shared by name and avatar.
   */
  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Nullable String adapter shared by avatar_pendant, name_color and name_color_dark.
   */
  private val avatarFrameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatarFrame")

  private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java,
      emptySet(), "vipStatus")

  @Volatile
  private var cachedConstructor: Constructor<SyroTor.UserWithoutId>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SyroTor.UserWithoutId)"

  override fun fromJson(reader: JsonReader): SyroTor.UserWithoutId {
    var name: String? = null
    var avatar: String? = null
    var avatarFrame: String? = null
    var vipStatus: PeriodStatus? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    // Starts with every bit set. Each optional key that is seen clears its own bit, from 0x4 for
    // index 2 to 0x20 for index 5, so a bit still set asks for that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> avatar = nameAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("avatar", "avatar", reader)
        2 -> {
          avatarFrame = avatarFrameAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          vipStatus = vipStatusAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          nameColorHex = avatarFrameAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          nameColorDarkHex = avatarFrameAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc3 is -1 with 0x4, 0x8, 0x10 and 0x20 cleared, meaning all four optional keys were
    // present. For example, seeing only avatar_pendant and vip_status gives 0xfffffff3, so the
    // else branch runs and both colour fields get their defaults.
    if (mask0 == 0xffffffc3.toInt()) {
      return SyroTor.UserWithoutId(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
        avatarFrame = avatarFrame,
        vipStatus = vipStatus,
        nameColorHex = nameColorHex,
        nameColorDarkHex = nameColorDarkHex
      )
    } else {
      var localConstructor: Constructor<SyroTor.UserWithoutId>? = cachedConstructor
      if (localConstructor == null) {
        // Parameter list is the six properties, then the int mask, then the default-constructor
        // marker, matching how Kotlin compiles a constructor with default arguments.
        localConstructor = SyroTor.UserWithoutId::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java,
            PeriodStatus::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.cachedConstructor = localConstructor
      }
      // name and avatar are still checked for absence here because the mask covers only the
      // optional keys. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          name ?: throw Util.missingProperty("name", "name", reader),
          avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
          avatarFrame,
          vipStatus,
          nameColorHex,
          nameColorDarkHex,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all six keys every time, passing optional fields to their adapters even when they are
   * null.
   */
  override fun toJson(writer: JsonWriter, value: SyroTor.UserWithoutId?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("avatar")
    nameAdapter.toJson(writer, value.avatar)
    writer.name("avatar_pendant")
    avatarFrameAdapter.toJson(writer, value.avatarFrame)
    writer.name("vip_status")
    vipStatusAdapter.toJson(writer, value.vipStatus)
    writer.name("name_color")
    avatarFrameAdapter.toJson(writer, value.nameColorHex)
    writer.name("name_color_dark")
    avatarFrameAdapter.toJson(writer, value.nameColorDarkHex)
    writer.endObject()
  }
}
