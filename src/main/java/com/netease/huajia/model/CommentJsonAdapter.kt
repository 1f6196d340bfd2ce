/*
 * Converts Comment objects to and from JSON with Moshi, using per-type adapters fetched from the
 * Moshi instance once, when the adapter is built. fromJson reads the keys in any order and records
 * each value. It uses a bitmask to track whether the two optional keys, localUserId and postId,
 * were seen, while the other eleven fields fail on absence or explicit null. When both optional
 * keys appear it calls the primary Comment constructor; otherwise it calls Comment's synthetic
 * default-argument constructor, found by reflection once and then cached. toJson writes all
 * thirteen keys in a fixed order.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class CommentJsonAdapter(moshi: Moshi) : JsonAdapter<Comment>() {
  /**
   * selectName returns a name's index in this list, and the when branches in fromJson depend on
   * that index, so the order here must match them; the "content" key feeds the textWithMarkup
   * property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id", "user", "content", "heat", "liked", "like_count", "time", "time_desc", "sub_comments",
      "sub_comment_count", "sub_comment_count_digit", "localUserId", "postId")

  /**
   * One String adapter serves id, like_count, time_desc and sub_comment_count.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val userAdapter: JsonAdapter<CommentUser> = moshi.adapter(CommentUser::class.java,
      emptySet(), "user")

  private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup> =
      moshi.adapter(TextWithMarkup::class.java, emptySet(), "textWithMarkup")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "heat")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "liked")

  private val subCommentsAdapter: JsonAdapter<List<SubComment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubComment::class.java),
      emptySet(), "subComments")

  /**
   * Same String type as stringAdapter, but used where null is a legal value, for localUserId and
   * postId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "localUserId")

  @Volatile
  private var constructorRef: Constructor<Comment>? = null

  override fun fromJson(reader: JsonReader): Comment {
    var _reader = reader
    val result: Comment
    // Starts with every bit set; bit 11 (0x800) and bit 12 (0x1000) are cleared when localUserId
    // and postId are read, so a bit still set means that parameter should take its default.
    var mask0 = -1
    _reader.beginObject()
    var id: String? = null
    var user: CommentUser? = null
    var textWithMarkup: TextWithMarkup? = null
    var heat: Long? = null
    var liked: Boolean? = null
    var likeCount: String? = null
    var time: Long? = null
    var timeDesc: String? = null
    var subComments: List<SubComment>? = null
    var subCommentCount: String? = null
    var subCommentDigit: Long? = null
    var localUserId: String? = null
    var postId: String? = null
    // A repeated key overwrites the earlier value, and a required key holding JSON null throws at
    // once via unexpectedNull.
    while (_reader.hasNext()) {
      when (_reader.selectName(this.options)) {
        0 -> {
          id = this.stringAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("id", "id", _reader)
        }
        1 -> {
          user = this.userAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("user", "user", _reader)
        }
        2 -> {
          textWithMarkup = this.textWithMarkupAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("textWithMarkup", "content", _reader)
        }
        3 -> {
          heat = this.longAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("heat", "heat", _reader)
        }
        4 -> {
          liked = this.booleanAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("liked", "liked", _reader)
        }
        5 -> {
          likeCount = this.stringAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("likeCount", "like_count", _reader)
        }
        6 -> {
          time = this.longAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("time", "time", _reader)
        }
        7 -> {
          timeDesc = this.stringAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("timeDesc", "time_desc", _reader)
        }
        8 -> {
          subComments = this.subCommentsAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("subComments", "sub_comments", _reader)
        }
        9 -> {
          subCommentCount = this.stringAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("subCommentCount", "sub_comment_count", _reader)
        }
        10 -> {
          subCommentDigit = this.longAdapter.fromJson(_reader) ?:
              throw Util.unexpectedNull("subCommentDigit", "sub_comment_count_digit", _reader)
        }
        11 -> {
          // An explicit JSON null here still clears the bit, so the result gets null rather than
          // the constructor's default.
          localUserId = this.nullableStringAdapter.fromJson(_reader)
                mask0 = mask0 and (0x800.inv())
        }
        12 -> {
          postId = this.nullableStringAdapter.fromJson(_reader)
          mask0 = mask0 and (0x1000.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          _reader.skipValue()
        }
        else -> {
        }
      }
    }
    _reader.endObject()
    // 0xffffe7ff is -1 with bits 11 and 12 cleared, meaning both optional keys were present; if
    // only localUserId was present, mask0 is 0xfffff7ff and the reflective path below is taken.
    if (mask0 == 0xffffe7ff.toInt()) {
      // Required values missing from the object are reported here with missingProperty, only after
      // the whole object has been consumed.
      return Comment(id ?: throw Util.missingProperty("id", "id", _reader),
          user ?: throw Util.missingProperty("user", "user", _reader),
          textWithMarkup ?: throw Util.missingProperty("textWithMarkup", "content", _reader),
          heat ?: throw Util.missingProperty("heat", "heat", _reader),
          liked ?: throw Util.missingProperty("liked", "liked", _reader),
          likeCount ?: throw Util.missingProperty("likeCount", "like_count", _reader),
          time ?: throw Util.missingProperty("time", "time", _reader),
          timeDesc ?: throw Util.missingProperty("timeDesc", "time_desc", _reader),
          subComments ?: throw Util.missingProperty("subComments", "sub_comments", _reader),
          subCommentCount ?: throw Util.missingProperty("subCommentCount", "sub_comment_count",
        _reader),
          subCommentDigit ?: throw Util.missingProperty("subCommentDigit",
        "sub_comment_count_digit", _reader), localUserId, postId)
    } else {
      val localConstructor: Constructor<Comment>? = this.constructorRef
      // The parameter list is the thirteen properties (non-null Long and Boolean as primitives),
      // followed by the Int mask and the marker type that together identify Kotlin's synthetic
      // default-argument constructor.
      val constructor = localConstructor ?: Comment::class.java.getDeclaredConstructor(
          String::class.java,
          CommentUser::class.java,
          TextWithMarkup::class.java,
          Long::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          String::class.java,
          Long::class.javaPrimitiveType,
          String::class.java,
          List::class.java,
          String::class.java,
          Long::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // mask0 goes in as the mask so Comment fills in its defaults for every parameter whose bit
      // is still set; the marker argument is passed as null.
      result = constructor.newInstance(id ?: throw Util.missingProperty("id", "id", _reader),
          user ?: throw Util.missingProperty("user", "user", _reader),
          textWithMarkup ?: throw Util.missingProperty("textWithMarkup", "content", _reader),
          heat ?: throw Util.missingProperty("heat", "heat", _reader),
          liked ?: throw Util.missingProperty("liked", "liked", _reader),
          likeCount ?: throw Util.missingProperty("likeCount", "like_count", _reader),
          time ?: throw Util.missingProperty("time", "time", _reader),
          timeDesc ?: throw Util.missingProperty("timeDesc", "time_desc", _reader),
          subComments ?: throw Util.missingProperty("subComments", "sub_comments", _reader),
          subCommentCount ?: throw Util.missingProperty("subCommentCount", "sub_comment_count",
        _reader),
          subCommentDigit ?: throw Util.missingProperty("subCommentDigit",
        "sub_comment_count_digit", _reader), localUserId, postId, mask0, null)
    }
    return result
  }

  /**
   * Rejects a null value outright; callers that need null support wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: Comment?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value.id)
    writer.name("user")
    this.userAdapter.toJson(writer, value.user)
    writer.name("content")
    this.textWithMarkupAdapter.toJson(writer, value.textWithMarkup)
    writer.name("heat")
    this.longAdapter.toJson(writer, value.heat)
    writer.name("liked")
    this.booleanAdapter.toJson(writer, value.liked)
    writer.name("like_count")
    this.stringAdapter.toJson(writer, value.likeCount)
    writer.name("time")
    this.longAdapter.toJson(writer, value.time)
    writer.name("time_desc")
    this.stringAdapter.toJson(writer, value.timeDesc)
    writer.name("sub_comments")
    this.subCommentsAdapter.toJson(writer, value.subComments)
    writer.name("sub_comment_count")
    this.stringAdapter.toJson(writer, value.subCommentCount)
    writer.name("sub_comment_count_digit")
    this.longAdapter.toJson(writer, value.subCommentDigit)
    writer.name("localUserId")
    // A null here is emitted as JSON null, which JsonWriter drops together with its name unless
    // serializeNulls is enabled.
    this.nullableStringAdapter.toJson(writer, value.localUserId)
    writer.name("postId")
    this.nullableStringAdapter.toJson(writer, value.postId)
    writer.endObject()
  }

  override fun toString(): String {
    // 29 is the exact length of "GeneratedJsonAdapter(Comment)": 21 + 7 + 1 characters.
    return buildString(29) {
      append("GeneratedJsonAdapter(").append("Comment").append(')')
    }
  }
}
