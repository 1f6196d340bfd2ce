/*
 * Parses and writes UserForPostSubComment JSON. fromJson matches the five keys by index and
 * requires uid and name. It builds the value through the primary constructor, or through a cached
 * defaults constructor when a colour key is missing. toJson writes the five keys back in the same
 * order.
 */
package com.netease.huajia.post.model

import app.status2.PeriodStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserForPostSubCommentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserForPostSubComment>() {
  /**
   * Index order here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of(
      "uid",
      "name",
      "vip_status",
      "name_color",
      "name_color_dark"
    )
  /**
   * Non-null delegate shared by uid and name, so a JSON null for either throws unexpectedNull.
   */
  private val uidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")
  private val vipStatusAdapter: JsonAdapter<PeriodStatus?> =
    moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")
  /**
   * Shared by both colour keys.
   */
  private val nameColorHexAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "nameColorHex")

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("UserForPostSubComment").append(')')
  }

  @Volatile
  private var constructorCache: Constructor<UserForPostSubComment>? = null

  override fun fromJson(reader: JsonReader): UserForPostSubComment {
    reader.beginObject()
    var uid: String? = null
    var name: String? = null
    var vipStatus: PeriodStatus? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    // Bits 3 and 4 stand for the two colour parameters, which sit fourth and fifth in the
    // constructor; a bit still set after parsing means that parameter takes its default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> uid = uidAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("uid", "uid", reader)

        1 -> name = uidAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> vipStatus = vipStatusAdapter.fromJson(reader)
        3 -> {
          nameColorHex = nameColorHexAdapter.fromJson(reader)
          // Cleared even for an explicit null, which is then passed through instead of the
          // default.
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          nameColorDarkHex = nameColorHexAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
      }
    }
    reader.endObject()
    // -25 is -1 with 0x8 and 0x10 cleared, so both colour keys were present. For example, seeing
    // only name_color gives -9, and the else branch runs with bit 4 still set.
    if (mask0 == -25) {
      if (uid == null)
        throw Util.missingProperty("uid", "uid", reader)
      if (name == null)
        throw Util.missingProperty("name", "name", reader)
      return UserForPostSubComment(uid, name, vipStatus, nameColorHex, nameColorDarkHex)
    } else {
      // Looked up once and cached in the volatile field; its signature is the five fields followed
      // by the int mask and the marker.
      val localConstructor: Constructor<UserForPostSubComment> = this.constructorCache ?: UserForPostSubComment::class.java.getDeclaredConstructor(
        String::class.java, String::class.java,
        PeriodStatus::class.java,
        String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorCache = it }

      if (uid == null)
        throw Util.missingProperty("uid", "uid", reader)
      if (name == null)
        throw Util.missingProperty("name", "name", reader)

      // The final null fills the marker slot.
      return localConstructor.newInstance(
        uid,
        name,
        vipStatus,
        nameColorHex,
        nameColorDarkHex,
        mask0,
        null
      )
    }
  }

  /**
   * A null value throws instead of writing a JSON null; wrapping the adapter with nullSafe() is
   * the way to allow null.
   */
  override fun toJson(writer: JsonWriter, value_: UserForPostSubComment?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    uidAdapter.toJson(writer, value_.uid)
    writer.name("name")
    uidAdapter.toJson(writer, value_.name)
    writer.name("vip_status")
    vipStatusAdapter.toJson(writer, value_.vipStatus)
    writer.name("name_color")
    nameColorHexAdapter.toJson(writer, value_.nameColorHex)
    writer.name("name_color_dark")
    nameColorHexAdapter.toJson(writer, value_.nameColorDarkHex)
    writer.endObject()
  }
}
