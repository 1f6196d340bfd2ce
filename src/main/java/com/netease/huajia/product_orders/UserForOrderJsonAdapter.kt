/*
 * Reads and writes UserForOrder as a JSON object keyed uid, name, avatar, accid and
 * cooperation_desc. The first three go through a non-null string adapter and must be present and
 * non-null. The accid and cooperation_desc keys use a nullable adapter, so they may be absent or
 * null. fromJson fills locals in whatever key order arrives and constructs the object only after
 * endObject; toJson writes the fields in the same key order as the options.
 */
package com.netease.huajia.product_orders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserForOrderJsonAdapter(moshi: Moshi) : JsonAdapter<UserForOrder>() {
  /**
   * Positions here are the indexes selectName returns; for example 3 is accid, read into
   * nimAccountId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name", "avatar", "accid",
      "cooperation_desc")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nimAccountId")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("UserForOrder").append(')') }

  override fun fromJson(reader: JsonReader): UserForOrder {
    var uid: String? = null
    var name: String? = null
    var avatar: String? = null
    var nimAccountId: String? = null
    var cooperationDesc: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
            reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar",
            reader)
        // A JSON null for accid is accepted and stored as null, unlike the three required keys
        // above, which throw.
        3 -> nimAccountId = nullableStringAdapter.fromJson(reader)
        4 -> cooperationDesc = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"uid":"1","name":"a"} with no avatar fails at the avatar check, while leaving out
    // accid gives nimAccountId null.
    return UserForOrder(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
        nimAccountId = nimAccountId,
        cooperationDesc = cooperationDesc
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserForOrder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("avatar")
    stringAdapter.toJson(writer, value_.avatar)
    writer.name("accid")
    nullableStringAdapter.toJson(writer, value_.nimAccountId)
    writer.name("cooperation_desc")
    nullableStringAdapter.toJson(writer, value_.cooperationDesc)
    writer.endObject()
  }
}
