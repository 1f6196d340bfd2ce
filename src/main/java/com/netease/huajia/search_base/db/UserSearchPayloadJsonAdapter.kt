/*
 * Reads and writes UserSearchPayload as a JSON object with one field, user_list. The list itself
 * goes through a list adapter that Moshi builds for SearchResultUser. Reading walks the object's
 * names and fails if user_list is null or absent.
 */
package com.netease.huajia.search_base.db

import com.netease.huajia.search_base.db.model.SearchResultUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserSearchPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<UserSearchPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_list")

  private val usersAdapter: JsonAdapter<List<SearchResultUser>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      SearchResultUser::class.java), emptySet<Annotation>(), "users")

  public override fun fromJson(reader: JsonReader): UserSearchPayload {
    var users: List<SearchResultUser>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for user_list and -1 for any other name, so extra keys are skipped
      // instead of failing the parse.
      when (reader.selectName(options)) {
        0 -> users = usersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("users",
            "user_list", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing user_list throws here, after the whole object is consumed. If the key appears
    // twice, the last value wins.
    return UserSearchPayload(
        users = users ?: throw Util.missingProperty("users", "user_list", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: UserSearchPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_list")
    usersAdapter.toJson(writer, value.users)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UserSearchPayload").append(')') }
}
