/*
 * Converts between JSON objects with the keys data, type, url, unread and time and
 * CustomNotificationInfo, using child adapters taken from Moshi. fromJson collects the values,
 * requires type, and records in a bit mask which of the defaulted parameters (data, unRead, time)
 * appeared. It then calls either the plain constructor or a cached synthetic constructor that
 * fills in the missing ones. toJson writes all five keys.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomNotificationInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CustomNotificationInfo>() {
  /**
   * The position in this list is the branch number used in fromJson; "url" is index 2 and feeds
   * the uri property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "url", "unread",
      "time")

  private val nullableArtistNotificationAdapter: JsonAdapter<ArtistNotification?> =
      moshi.adapter(ArtistNotification::class.java, emptySet(), "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * url is read as an optional string, and an absent key leaves uri null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "uri")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "unRead")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "time")

  @Volatile
  private var constructorRef: Constructor<CustomNotificationInfo>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("CustomNotificationInfo").append(')') }

  override fun fromJson(reader: JsonReader): CustomNotificationInfo {
    var data: ArtistNotification? = null
    var type: String? = null
    var uri: String? = null
    // This false is used only on the direct constructor path. When unread is absent, bit 3 stays
    // set and the synthetic constructor applies the class's own default instead.
    var unRead: Boolean? = false
    var time: Long? = null
    // Only bits 0, 3 and 4 are ever cleared, one each for data, unRead and time; type and uri
    // never touch the mask.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          data = nullableArtistNotificationAdapter.fromJson(reader)
          // 0xfffffffe clears bit 0 for data, so even a JSON null for data replaces its default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        2 -> {
          // No mask bit changes here, so a missing url simply leaves uri null on both construction
          // paths.
          uri = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          unRead = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("unRead", "unread", reader)
          // unRead cannot be null after this line, which is what lets the direct path use unRead!!
          // once bit 3 is cleared.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          time = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffffe6 is all ones minus bits 0, 3 and 4. For JSON holding only type and time, mask0 is
    // 0xfffffff6, so the synthetic constructor supplies defaults for data and unRead.
    if (mask0 == 0xffffffe6.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CustomNotificationInfo(
        data = data,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        uri = uri,
        unRead = unRead!!,
        time = time
      )
    }
    // Use the synthetic constructor that fills in defaults for the unset parameters.
    val localConstructor: Constructor<CustomNotificationInfo> = this.constructorRef ?:
        CustomNotificationInfo::class.java.getDeclaredConstructor(ArtistNotification::class.java,
        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
        Long::class.javaObjectType, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // A missing type still throws here. The unRead passed when the key was absent is ignored,
    // because bit 3 of mask0 is still set.
    return localConstructor.newInstance(
        data,
        type ?: throw Util.missingProperty("type", "type", reader),
        uri,
        unRead,
        time,
        mask0,
        null
    )
  }

  /**
   * Writes all five keys in the options order; null values are handed to the nullable adapters
   * instead of being skipped here.
   */
  override fun toJson(writer: JsonWriter, value_: CustomNotificationInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    nullableArtistNotificationAdapter.toJson(writer, value_.data)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.uri)
    writer.name("unread")
    booleanAdapter.toJson(writer, value_.unRead)
    writer.name("time")
    nullableLongAdapter.toJson(writer, value_.time)
    writer.endObject()
  }
}
