/*
 * Converts EmojiType to and from a JSON object with the keys name, category, icon, user and url.
 * The three required text fields share one non-null String adapter. url uses a separate nullable
 * String adapter, and user goes through a BasicUser adapter. fromJson throws at once on a JSON
 * null in a required field, and it throws after the object closes if a required key never
 * appeared.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.user.BasicUser

public class EmojiTypeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<EmojiType>() {
  /**
   * selectName yields 0 to 4 in this order to match the when branches, so inserting a name means
   * renumbering them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "category", "icon", "user",
      "url")

  /**
   * This adapter is reused for name, category and icon because all three are non-null strings.
   */
  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val creatorAdapter: JsonAdapter<BasicUser?> = moshi.adapter(BasicUser::class.java,
      emptySet(), "creator")

  private val urlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "url")

  public override fun fromJson(reader: JsonReader): EmojiType {
    var name: String? = null
    var category: String? = null
    var icon: String? = null
    var creator: BasicUser? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> category = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "category", reader)
        2 -> icon = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "icon", reader)
        // user and url can be null or absent without error, and either case leaves the property
        // null.
        3 -> creator = creatorAdapter.fromJson(reader)
        4 -> url = urlAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EmojiType(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        category = category ?: throw Util.missingProperty("category", "category", reader),
        icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
        creator = creator,
        url = url
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EmojiType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("category")
    nameAdapter.toJson(writer, value_.category)
    writer.name("icon")
    nameAdapter.toJson(writer, value_.icon)
    writer.name("user")
    creatorAdapter.toJson(writer, value_.creator)
    writer.name("url")
    urlAdapter.toJson(writer, value_.url)
    writer.endObject()
  }

  /**
   * The capacity of 31 is 21 for "GeneratedJsonAdapter(", 9 for "EmojiType" and 1 for ")".
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("EmojiType").append(')')
    }
}
