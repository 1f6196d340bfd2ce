/*
 * Reads and writes the nested user object with Moshi. fromJson collects the five fields and
 * records in a bitmask which of the three defaulted properties appeared. When all three appeared,
 * it calls the constructor directly. Otherwise it calls Kotlin's synthetic defaults constructor
 * through reflection, so the missing properties get their declared defaults. That constructor is
 * looked up once and cached in a volatile field, and toJson writes all five keys in a fixed order.
 */
package com.netease.huajia.auth_check

import app.status2.PeriodStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CheckAuthStatusPayloads_UserJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CheckAuthStatusPayloads.User>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "avatar", "vip_status",
      "name_color", "name_color_dark")

  /**
   * One String adapter serves name, avatar and both colour keys.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val nullablePeriodStatusAdapter: JsonAdapter<PeriodStatus?> =
      moshi.adapter(PeriodStatus::class.java, emptySet(), "vipStatus")

  @Volatile
  private var constructorRef: Constructor<CheckAuthStatusPayloads.User>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("CheckAuthStatusPayloads.User").append(')') }

  override fun fromJson(reader: JsonReader): CheckAuthStatusPayloads.User {
    var name: String? = null
    var avatar: String? = null
    var vipStatus: PeriodStatus? = null
    var nameColorHex: String? = null
    var nameColorDarkHex: String? = null
    // Starts with every bit set. Bits 4, 8 and 16 match parameter positions 2, 3 and 4 (vipStatus,
    // nameColorHex, nameColorDarkHex), and a bit is cleared once its key is read, even if the
    // value is null. Name and avatar have no defaults, so their bits are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nullableStringAdapter.fromJson(reader)
        1 -> avatar = nullableStringAdapter.fromJson(reader)
        2 -> {
          vipStatus = nullablePeriodStatusAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          nameColorHex = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          nameColorDarkHex = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe3 is -1 with only bits 4, 8 and 16 cleared, meaning all three defaulted keys were
    // present. For example, JSON with only name and avatar leaves mask0 at -1 and takes the
    // reflective branch.
    if (mask0 == 0xffffffe3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CheckAuthStatusPayloads.User(
          name = name,
          avatar = avatar,
          vipStatus = vipStatus,
          nameColorHex = nameColorHex,
          nameColorDarkHex = nameColorDarkHex
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CheckAuthStatusPayloads.User> = this.constructorRef ?:
          CheckAuthStatusPayloads.User::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, PeriodStatus::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Set bits in mask0 tell the defaults constructor which parameters to replace with their
      // declared defaults, and the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          name,
          avatar,
          vipStatus,
          nameColorHex,
          nameColorDarkHex,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CheckAuthStatusPayloads.User?) {
    // A null user throws here rather than being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.name("vip_status")
    nullablePeriodStatusAdapter.toJson(writer, value_.vipStatus)
    writer.name("name_color")
    nullableStringAdapter.toJson(writer, value_.nameColorHex)
    writer.name("name_color_dark")
    nullableStringAdapter.toJson(writer, value_.nameColorDarkHex)
    writer.endObject()
  }
}
