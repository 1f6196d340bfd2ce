/*
 * Converts FeedEditorRouter.AlteVan to and from JSON with Moshi. id and name are required strings,
 * while the other five properties have constructor defaults, so fromJson records in a bit mask
 * which of them appeared. When all five appear, it calls the constructor directly. Otherwise it
 * looks up the synthetic defaults constructor by reflection, caches it in constructorRef, and
 * passes the mask so that absent properties take their Kotlin defaults instead of null. toJson
 * writes all seven keys.
 */
package com.netease.huajia.route

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FeedEditorRouter_AlteVanJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeedEditorRouter.AlteVan>() {
  /**
   * Case numbers in fromJson follow this order, and cases 2 to 6 match mask bits 0x4 to 0x40.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "icon",
      "follow_status", "topics", "follow_count_desc", "post_count_desc")

  /**
   * Non-null String adapter reused for both required fields, id and name.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Nullable String adapter shared by icon, follow_count_desc and post_count_desc.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "iconUrl")

  /**
   * Boxed Boolean type, so follow_status may be JSON null.
   */
  private val isSubscribedAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isSubscribed")

  /**
   * Reads topics as a List of TalreTix; the list itself may be null.
   */
  private val topicsAdapter: JsonAdapter<List<FeedEditorRouter.TalreTix>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      FeedEditorRouter.TalreTix::class.java), emptySet(), "topics")

  @Volatile
  private var constructorRef: Constructor<FeedEditorRouter.AlteVan>? = null

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("FeedEditorRouter.AlteVan").append(')') }

  public override fun fromJson(reader: JsonReader): FeedEditorRouter.AlteVan {
    // Each cleared bit marks a parameter with a default value that was present in the JSON
    var mask0 = -1
    var id: String? = null
    var name: String? = null
    var iconUrl: String? = null
    var isSubscribed: Boolean? = null
    var topics: List<FeedEditorRouter.TalreTix>? = null
    var followCountDesc: String? = null
    var feedCountDesc: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id
          id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          // name
          name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          // icon
          iconUrl = stringAdapter.fromJson(reader)
          // A present key clears its bit even when its value is JSON null, so an explicit null
          // replaces the default.
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          // follow_status
          isSubscribed = isSubscribedAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          // topics
          topics = topicsAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          // follow_count_desc
          followCountDesc = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          // post_count_desc
          feedCountDesc = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff83 is -1 with bits 0x4 through 0x40 cleared; bits 0 and 1 (id, name) and bit 7
    // upward stay set.
    if (mask0 == 0xffffff83.toInt()) {
      // All parameters with defaults were present, call the constructor directly
      return FeedEditorRouter.AlteVan(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          iconUrl = iconUrl,
          isSubscribed = isSubscribed,
          topics = topics,
          followCountDesc = followCountDesc,
          feedCountDesc = feedCountDesc
      )
    } else {
      // Some were absent, so go through the synthetic defaults constructor
      val localConstructor: Constructor<FeedEditorRouter.AlteVan> = this.constructorRef
          ?: FeedEditorRouter.AlteVan::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Boolean::class.javaObjectType, List::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For example, with icon and topics absent, mask0 is 0xffffff97 with bits 0x4 and 0x10 still
      // set, so the constructor ignores those two nulls and uses the defaults. The trailing null
      // fills the DEFAULT_CONSTRUCTOR_MARKER slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          iconUrl,
          isSubscribed,
          topics,
          followCountDesc,
          feedCountDesc,
          mask0,
          null
      )
    }
  }

  /**
   * Emits all seven names in options order; how a null value is written is left to the writer.
   */
  public override fun toJson(writer: JsonWriter, value_: FeedEditorRouter.AlteVan?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("name")
    idAdapter.toJson(writer, value_.name)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.iconUrl)
    writer.name("follow_status")
    isSubscribedAdapter.toJson(writer, value_.isSubscribed)
    writer.name("topics")
    topicsAdapter.toJson(writer, value_.topics)
    writer.name("follow_count_desc")
    stringAdapter.toJson(writer, value_.followCountDesc)
    writer.name("post_count_desc")
    stringAdapter.toJson(writer, value_.feedCountDesc)
    writer.endObject()
  }
}
