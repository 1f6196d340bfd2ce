/*
 * Converts between the JSON of a comment author and CommentForAdd.User using Moshi. fromJson
 * collects fields by key. uid, avatar and name must be present and non-null, while following,
 * vip_status and vip_icon may be absent or null. All six values are passed to the constructor
 * explicitly, so no defaults constructor or mask is involved. toJson writes the same six keys in a
 * fixed order, with following carrying the isMyFan property.
 */
package com.netease.huajia.post.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.status2.PeriodStatus

class CommentForAdd_UserJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommentForAdd.User>() {
  /**
   * The position of each name is the case number in the when inside fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid",
      "avatar", "name", "following", "vip_status", "vip_icon")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(), "uid")

  /**
   * Boxed Boolean so that following can be read or written as null.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      setOf(), "isMyFan")

  private val vipStatusAdapter: JsonAdapter<PeriodStatus?> = moshi.adapter(PeriodStatus::class.java,
      setOf(), "vipStatus")

  private val vipIconAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(), "vipIcon")

  override fun fromJson(reader: JsonReader): CommentForAdd.User {
    reader.beginObject()
    var uid: String? = null
    var avatar: String? = null
    var name: String? = null
    var isMyFan: Boolean? = null
    var vipStatus: PeriodStatus? = null
    var vipIcon: String? = null
    while (reader.hasNext()) {
      // Unknown keys are skipped, and a repeated key keeps its last value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null fails at once; a missing key is reported after the loop.
          uid = stringAdapter.fromJson(reader)
          if (uid == null) {
            throw Util.unexpectedNull("uid", "uid", reader)
          }
        }
        1 -> {
          avatar = stringAdapter.fromJson(reader)
          if (avatar == null) {
            throw Util.unexpectedNull("avatar", "avatar", reader)
          }
        }
        2 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        // Optional fields: a null or missing value leaves the slot null with no error.
        3 -> isMyFan = booleanAdapter.fromJson(reader)
        4 -> vipStatus = vipStatusAdapter.fromJson(reader)
        5 -> vipIcon = vipIconAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Required-field checks follow endObject, so the object is fully consumed before an error is
    // raised.
    if (uid == null) {
      throw Util.missingProperty("uid", "uid", reader)
    }
    if (avatar == null) {
      throw Util.missingProperty("avatar", "avatar", reader)
    }
    if (name == null) {
      throw Util.missingProperty("name", "name", reader)
    }
    return CommentForAdd.User(
        uid = uid,
        avatar = avatar,
        name = name,
        isMyFan = isMyFan,
        vipStatus = vipStatus,
        vipIcon = vipIcon
    )
  }

  override fun toJson(writer: JsonWriter, value: CommentForAdd.User?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null optional values are handed to their adapters as is; whether they reach the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value.uid)
    writer.name("avatar")
    stringAdapter.toJson(writer, value.avatar)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("following")
    booleanAdapter.toJson(writer, value.isMyFan)
    writer.name("vip_status")
    vipStatusAdapter.toJson(writer, value.vipStatus)
    writer.name("vip_icon")
    vipIconAdapter.toJson(writer, value.vipIcon)
    writer.endObject()
  }

  override fun toString(): String = ("GeneratedJsonAdapter(CommentForAdd.User)")
}
