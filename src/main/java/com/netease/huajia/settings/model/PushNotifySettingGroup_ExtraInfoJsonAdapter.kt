/*
 * Converts a setting's extra-info object to and from JSON with four optional keys: remind_hour,
 * max_hour, auto_match_tip and default_hour. fromJson reads each key that is present and clears
 * one bit in mask0 for it. It then picks a constructor: the plain one when all four keys appeared,
 * otherwise a reflective constructor that takes the mask and supplies defaults for the keys not
 * seen. That reflective constructor is looked up once and cached in constructorRef.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PushNotifySettingGroup_ExtraInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PushNotifySettingGroup.ExtraInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("remind_hour", "max_hour",
      "auto_match_tip", "default_hour")

  /**
   * This boxed-Int adapter is shared by all three hour fields, and fromJson has no null check
   * after it, so a JSON null is read as a null hour rather than an error.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "currentRemindHour")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "systemSuggestedRemindTip")

  @Volatile
  private var constructorRef: Constructor<PushNotifySettingGroup.ExtraInfo>? = null

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("PushNotifySettingGroup.ExtraInfo").append(')') }

  override fun fromJson(reader: JsonReader): PushNotifySettingGroup.ExtraInfo {
    var currentRemindHour: Int? = null
    var maxRemindHour: Int? = null
    var systemSuggestedRemindTip: String? = null
    var defaultRemindHour: Int? = null
    // The mask starts as all ones, and bit i is cleared when key i is read. Example: with only
    // remind_hour and default_hour present, -1 and ~1 and ~8 = 0xfffffff6.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          currentRemindHour = intAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          maxRemindHour = intAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          systemSuggestedRemindTip = stringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          defaultRemindHour = intAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All four fields present: call the primary constructor; otherwise use the defaults constructor.
    return if (mask0 == 0xfffffff0.toInt()) {
      PushNotifySettingGroup.ExtraInfo(
          currentRemindHour = currentRemindHour,
          maxRemindHour = maxRemindHour,
          systemSuggestedRemindTip = systemSuggestedRemindTip,
          defaultRemindHour = defaultRemindHour
      )
    } else {
      // The parameter list is the four properties, then the Int mask, then the marker type. It
      // must match the defaults constructor's signature, or getDeclaredConstructor throws
      // NoSuchMethodException.
      val localConstructor: Constructor<PushNotifySettingGroup.ExtraInfo> =
          this.constructorRef ?: PushNotifySettingGroup.ExtraInfo::class.java.getDeclaredConstructor(
              Int::class.javaObjectType,
              Int::class.javaObjectType,
              String::class.java,
              Int::class.javaObjectType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // Parameters whose bit is still set in mask0 take the class's declared defaults. In the
      // 0xfffffff6 example that means max_hour and auto_match_tip, while the values read for the
      // other two are kept, even if they were JSON null.
      localConstructor.newInstance(
          currentRemindHour,
          maxRemindHour,
          systemSuggestedRemindTip,
          defaultRemindHour,
          mask0,
          null
      )
    }
  }

  /**
   * All four names are always written. Whether a null field actually appears in the output depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: PushNotifySettingGroup.ExtraInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("remind_hour")
    intAdapter.toJson(writer, value.currentRemindHour)
    writer.name("max_hour")
    intAdapter.toJson(writer, value.maxRemindHour)
    writer.name("auto_match_tip")
    stringAdapter.toJson(writer, value.systemSuggestedRemindTip)
    writer.name("default_hour")
    intAdapter.toJson(writer, value.defaultRemindHour)
    writer.endObject()
  }
}
