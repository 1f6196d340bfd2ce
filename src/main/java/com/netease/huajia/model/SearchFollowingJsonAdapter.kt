/*
 * Converts between SearchFollowing and a JSON object whose name, uid and avatar keys all hold
 * strings. fromJson collects the keys in any order into nullable locals and builds the value only
 * after endObject. toJson writes the three keys in a fixed order, and one String adapter serves
 * all three fields.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SearchFollowing].
 */
public class SearchFollowingJsonAdapter(moshi: Moshi) : JsonAdapter<SearchFollowing>() {
  /**
   * Indexes follow this order, so 0 is name, 1 is uid and 2 is avatar in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "uid", "avatar")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  public override fun fromJson(reader: JsonReader): SearchFollowing {
      reader.beginObject()
      var name: String? = null
      var uid: String? = null
      var avatar: String? = null
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // selectName leaves an unmatched name unconsumed, so the name and then its whole
                  // value are skipped to reach the next key.
                  reader.skipValue()
              }
              // An explicit JSON null fails here, while an absent key fails only at construction
              // below.
              0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
              1 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
              2 -> avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar", reader)
              else -> Unit // no-op
          }
      }
      reader.endObject()
      return com.netease.huajia.model.SearchFollowing(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
          avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader)
      )
  }

  public override fun toJson(writer: JsonWriter, value_: SearchFollowing?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("avatar")
    stringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }

  /**
   * 37 is the exact result length: 21 prefix characters, 15 for SearchFollowing and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SearchFollowing").append(')') }
}
