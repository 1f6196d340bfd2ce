/*
 * Reads and writes the outer payload object with Moshi. fromJson walks the object key by key,
 * hands each known key's value to a delegate adapter taken from the Moshi instance at
 * construction, and builds the payload from whatever was read. toJson writes all five keys back in
 * a fixed order through the same delegates. The nested user object is handled by the delegate
 * adapter that Moshi supplies for User.
 */
package com.netease.huajia.auth_check

import app.status2.CreatorType
import authcheck.UserRole
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CheckAuthStatusPayloadsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CheckAuthStatusPayloads>() {
  /**
   * selectName returns a key's position in this list, so the order must match the numbered
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("auth_type",
      "overseas_auth_alert_type", "user", "need_alert", "jump_link")

  private val nullableCreatorTypeAdapter: JsonAdapter<CreatorType?> =
      moshi.adapter(CreatorType::class.java, emptySet(), "creatorAuthType")

  private val nullableUserRoleAdapter: JsonAdapter<UserRole?> =
      moshi.adapter(UserRole::class.java, emptySet(), "ovsAuthAlertType")

  private val nullableUserAdapter: JsonAdapter<CheckAuthStatusPayloads.User?> =
      moshi.adapter(CheckAuthStatusPayloads.User::class.java, emptySet(), "user")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "needAlert")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "jumpLink")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CheckAuthStatusPayloads").append(')') }

  override fun fromJson(reader: JsonReader): CheckAuthStatusPayloads {
    // Every field starts as null, so a key absent from the JSON leaves that property null.
    var creatorAuthType: CreatorType? = null
    var ovsAuthAlertType: UserRole? = null
    var user: CheckAuthStatusPayloads.User? = null
    var needAlert: Boolean? = null
    var jumpLink: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> creatorAuthType = nullableCreatorTypeAdapter.fromJson(reader)
        1 -> ovsAuthAlertType = nullableUserRoleAdapter.fromJson(reader)
        2 -> user = nullableUserAdapter.fromJson(reader)
        3 -> needAlert = nullableBooleanAdapter.fromJson(reader)
        4 -> jumpLink = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the reader
          // stays positioned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All properties are nullable with no defaults, so the primary constructor is called directly
    // without any missing-field check.
    return CheckAuthStatusPayloads(
        creatorAuthType = creatorAuthType,
        ovsAuthAlertType = ovsAuthAlertType,
        user = user,
        needAlert = needAlert,
        jumpLink = jumpLink
    )
  }

  override fun toJson(writer: JsonWriter, value_: CheckAuthStatusPayloads?) {
    // Passing null throws here instead of writing a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("auth_type")
    nullableCreatorTypeAdapter.toJson(writer, value_.creatorAuthType)
    writer.name("overseas_auth_alert_type")
    nullableUserRoleAdapter.toJson(writer, value_.ovsAuthAlertType)
    writer.name("user")
    nullableUserAdapter.toJson(writer, value_.user)
    writer.name("need_alert")
    nullableBooleanAdapter.toJson(writer, value_.needAlert)
    writer.name("jump_link")
    nullableStringAdapter.toJson(writer, value_.jumpLink)
    writer.endObject()
  }
}
