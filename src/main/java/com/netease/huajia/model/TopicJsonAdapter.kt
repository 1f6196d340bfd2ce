/*
 * Converts Topic objects to and from JSON objects through Moshi, using per-type adapters obtained
 * from the Moshi instance at construction. fromJson reads keys in any order into local nullable
 * variables. It rejects explicit nulls for the eight required fields and records in a bit mask
 * whether the two optional fields, followed and orderBy, appeared. When both appeared it calls the
 * Topic constructor directly; otherwise it calls Kotlin's default-argument constructor by
 * reflection and caches that constructor in constructorRef. toJson writes all ten properties back
 * under the same JSON names.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class TopicJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Topic>() {
  /**
   * selectName returns the index of a matched name in this list, so this order fixes the branch
   * numbers 0 to 9 in fromJson; any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "head_url",
      "intro", "post_count", "popularity", "heat", "create_time", "followed", "orderBy")

  /**
   * Shared by all six string fields, id through popularity, even though it was requested under the
   * name id.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Built for the primitive long type and shared by heat and create_time, so both must be JSON
   * numbers.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "heat")

  /**
   * Built for the boxed Boolean type, and fromJson does not null-check its result, so an explicit
   * JSON null for followed is passed on as null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "followed")

  /**
   * Kept apart from stringAdapter although both handle String; fromJson does not null-check its
   * result for orderBy either.
   */
  private val orderByAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderBy")

  @Volatile
  private var constructorRef: Constructor<Topic>? = null

  public override fun fromJson(reader: JsonReader): Topic {
    reader.beginObject()
    var id: String? = null
    var title: String? = null
    var headUrl: String? = null
    var intro: String? = null
    var postCount: String? = null
    var popularity: String? = null
    var heat: Long? = null
    var createTime: Long? = null
    var followed: Boolean? = null
    var orderBy: String? = null
    // Starts with every bit set; bit 8 or bit 9 still set at the end means followed or orderBy was
    // not seen and should take its Kotlin default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A repeated key overwrites the earlier value, so only the last occurrence of any field
          // is kept.
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            // unexpectedNull covers a key that is present with a null value; an absent key is
            // reported later by missingProperty.
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        2 -> {
          headUrl = stringAdapter.fromJson(reader)
          if (headUrl == null) {
            throw Util.unexpectedNull("headUrl", "head_url", reader)
          }
        }
        3 -> {
          intro = stringAdapter.fromJson(reader)
          if (intro == null) {
            throw Util.unexpectedNull("intro", "intro", reader)
          }
        }
        4 -> {
          postCount = stringAdapter.fromJson(reader)
          if (postCount == null) {
            throw Util.unexpectedNull("postCount", "post_count", reader)
          }
        }
        5 -> {
          popularity = stringAdapter.fromJson(reader)
          if (popularity == null) {
            throw Util.unexpectedNull("popularity", "popularity", reader)
          }
        }
        6 -> {
          heat = longAdapter.fromJson(reader)
          if (heat == null) {
            throw Util.unexpectedNull("heat", "heat", reader)
          }
        }
        7 -> {
          createTime = longAdapter.fromJson(reader)
          if (createTime == null) {
            throw Util.unexpectedNull("createTime", "create_time", reader)
          }
        }
        8 -> {
          // Bit 8 is cleared even when the JSON value is null, so that null replaces the default
          // instead of the default being used.
          followed = booleanAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and (0x100u).inv().toInt()
        }
        9 -> {
          // Clears bit 9 in the same way for orderBy, whether or not the value is null.
          orderBy = orderByAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and (0x200u).inv().toInt()
        }
      }
    }
    reader.endObject()
    // Example: with both optional keys present, -1 loses 0x100 and 0x200 and becomes 0xfffffcff,
    // so this branch runs. If only followed appeared, mask0 is 0xfffffeff, bit 9 stays set, and
    // the reflective branch lets orderBy default.
    if (mask0 == 0xfffffcff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      if (id == null) {
        // Required fields are checked in declaration order, so the error names the earliest
        // missing one.
        throw Util.missingProperty("id", "id", reader)
      }
      if (title == null) {
        throw Util.missingProperty("title", "title", reader)
      }
      if (headUrl == null) {
        throw Util.missingProperty("headUrl", "head_url", reader)
      }
      if (intro == null) {
        throw Util.missingProperty("intro", "intro", reader)
      }
      if (postCount == null) {
        throw Util.missingProperty("postCount", "post_count", reader)
      }
      if (popularity == null) {
        throw Util.missingProperty("popularity", "popularity", reader)
      }
      return Topic(
          id = id,
          title = title,
          headUrl = headUrl,
          intro = intro,
          postCount = postCount,
          popularity = popularity,
          heat = heat ?: throw Util.missingProperty("heat",
            "heat", reader),
          createTime = createTime ?: throw Util.missingProperty("createTime",
            "create_time", reader),
          followed = followed,
          orderBy = orderBy)
    } else {
      // The parameter types must match Topic's default-argument constructor exactly: the ten
      // property types, then the Int mask, then the marker type. A mismatch makes
      // getDeclaredConstructor throw NoSuchMethodException.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: Topic::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType,
          Boolean::class.javaObjectType,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stored only after a successful lookup, so a failed lookup is retried on the next call.
        this.constructorRef = it
      }
      // Call the synthetic constructor with a bit mask and a possibly null
      // DefaultConstructorMarker
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          headUrl ?: throw Util.missingProperty("headUrl", "head_url", reader),
          intro ?: throw Util.missingProperty("intro", "intro", reader),
          postCount ?: throw Util.missingProperty("postCount", "post_count", reader),
          popularity ?: throw Util.missingProperty("popularity", "popularity", reader),
          heat ?: throw Util.missingProperty("heat", "heat", reader),
          createTime ?: throw Util.missingProperty("createTime", "create_time", reader),
          followed,
          orderBy,
          mask0,
          null)
    }
  }

  /**
   * Writes every property, optional ones included, in the same order and under the same JSON names
   * that fromJson accepts.
   */
  public override fun toJson(writer: JsonWriter, value_: Topic?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("head_url")
    stringAdapter.toJson(writer, value_.headUrl)
    writer.name("intro")
    stringAdapter.toJson(writer, value_.intro)
    writer.name("post_count")
    stringAdapter.toJson(writer, value_.postCount)
    writer.name("popularity")
    stringAdapter.toJson(writer, value_.popularity)
    writer.name("heat")
    longAdapter.toJson(writer, value_.heat)
    writer.name("create_time")
    longAdapter.toJson(writer, value_.createTime)
    writer.name("followed")
    booleanAdapter.toJson(writer, value_.followed)
    writer.name("orderBy")
    orderByAdapter.toJson(writer, value_.orderBy)
    writer.endObject()
  }

  /**
   * Capacity 27 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 5 for Topic
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Topic").append(')') }
}
