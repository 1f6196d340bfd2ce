/*
 * Converts a user JSON object to and from ScheduleOrdersUser using Moshi. fromJson reads keys in
 * any order into locals, rejects a null or missing name, and records in mask0 which of the three
 * defaulted keys appeared. It then calls the primary constructor when all three were present, or
 * the cached reflective defaults constructor otherwise. toJson writes the seven keys back in
 * options order with the same delegate adapters.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.status2.PeriodStatus

class ScheduleOrdersUserJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleOrdersUser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar",
      "avatar_pendant", "vip_status", "name_color", "name_color_dark")

  /**
   * One nullable String adapter serves uid, avatar, avatar_pendant, name_color and
   * name_color_dark, and JSON nulls pass through as null.
   */
  private val uidAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  /**
   * Same String lookup as uidAdapter, but used only for the required name key, whose null check
   * fromJson adds itself.
   */
  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java,
      emptySet(), "vipStatus")

  override fun toString(): String = "GeneratedJsonAdapter(" + "ScheduleOrdersUser" + ")"

  @Volatile
  private var cachedConstructor: Constructor<ScheduleOrdersUser>? = null

  override fun fromJson(reader: JsonReader): ScheduleOrdersUser {
    // Bits 4, 5 and 6 match the constructor positions of vipStatus, nameColorHex and
    // nameColorDarkHex. Each bit is cleared when its key appears, even with a null value.
    var mask0 = -1
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var avatarFrame: String? = null
    var vipStatus: PeriodStatus? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          uid = uidAdapter.fromJson(reader)
        }
        1 -> {
          name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          avatar = uidAdapter.fromJson(reader)
        }
        3 -> {
          avatarFrame = uidAdapter.fromJson(reader)
        }
        4 -> {
          vipStatus = vipStatusAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          nameColorHex = uidAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          nameColorDarkHex = uidAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff8f is -1 with bits 4 to 6 cleared. For example, an object with only vip_status
    // leaves 0xffffffef, so name_color and name_color_dark take their defaults through the
    // reflective branch.
    if (mask0 == 0xffffff8f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ScheduleOrdersUser(
          uid = uid,
          name = name ?: throw Util.missingProperty("name", "name", reader),
          avatar = avatar,
          avatarFrame = avatarFrame,
          vipStatus = vipStatus,
          nameColorHex = nameColorHex,
          nameColorDarkHex = nameColorDarkHex
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (cached for performance)
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.cachedConstructor ?:
          ScheduleOrdersUser::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, PeriodStatus::class.java, String::class.java,
              String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // Looked up once and stored in the volatile field; later calls on any thread reuse
              // it.
              this.cachedConstructor = it
          }
      @Suppress("NAME_SHADOWING") var name1 = name
      // A missing name fails here with an error naming both the property and the key, before any
      // reflective call runs.
      if (name1 == null) throw Util.missingProperty("name", "name", reader)
      return localConstructor.newInstance(uid, name1, avatar, avatarFrame, vipStatus, nameColorHex,
          nameColorDarkHex, mask0, null)
    }
  }

  /**
   * Throws on a null user. Every field, nulls included, goes to its delegate in options order.
   */
  override fun toJson(writer: JsonWriter, value: ScheduleOrdersUser?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("uid")
    uidAdapter.toJson(writer, value.uid)
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.name("avatar")
    uidAdapter.toJson(writer, value.avatar)
    writer.name("avatar_pendant")
    uidAdapter.toJson(writer, value.avatarFrame)
    writer.name("vip_status")
    vipStatusAdapter.toJson(writer, value.vipStatus)
    writer.name("name_color")
    uidAdapter.toJson(writer, value.nameColorHex)
    writer.name("name_color_dark")
    uidAdapter.toJson(writer, value.nameColorDarkHex)
    writer.endObject()
  }
}
