/*
 * Converts between the JSON of a comment and CommentForAdd using Moshi, handing each field to a
 * child adapter that is obtained from the Moshi instance at construction. fromJson reads keys in
 * any order into local nullable slots. It rejects explicit nulls and missing required keys, then
 * builds the object in one of two ways: with the primary constructor when reply_user was present,
 * or otherwise with a reflective defaults constructor cached in constructorRef. toJson writes the
 * same fourteen keys back in a fixed order. Several JSON keys differ from the property names, for
 * example content for textWithMarkup and time for createTsMillis.
 */
package com.netease.huajia.post.model

import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommentForAddJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CommentForAdd>() {
  /**
   * The position of each name here is the case number that selectName returns in fromJson, so
   * reordering or inserting names must be matched in the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "id", "user", "reply_user", "content",
      "heat", "liked", "like_count", "time_desc",
      "sub_comments", "sub_comment_count", "sub_comment_count_digit",
      "can_delete", "floor", "time"
  )

  /**
   * Shared by every string-valued key: id, like_count, time_desc and sub_comment_count.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java, setOf(), "id"
  )

  private val userAdapter: JsonAdapter<CommentForAdd.User> = moshi.adapter(
      CommentForAdd.User::class.java, setOf(), "user"
  )

  /**
   * Has the same type as userAdapter but is kept separate for reply_user, whose value may be null,
   * unlike user.
   */
  private val replyUserAdapter: JsonAdapter<CommentForAdd.User> = moshi.adapter(
      CommentForAdd.User::class.java, setOf(), "reply"
  )

  private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup> = moshi.adapter(
      TextWithMarkup::class.java, setOf(), "textWithMarkup"
  )

  /**
   * Primitive long adapter reused for heat, sub_comment_count_digit and time.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(
      Long::class.javaPrimitiveType!!, setOf(), "heat"
  )

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
      Boolean::class.javaPrimitiveType!!, setOf(), "liked"
  )

  private val subCommentsAdapter: JsonAdapter<List<PostSubComment>> = moshi.adapter(
      Types.newParameterizedType(
          MutableList::class.java,
          PostSubComment::class.java
      ), setOf(), "subComments"
  )

  /**
   * Boxed Int adapter so floor can be read and written as null; an absent or null floor stays null
   * and is never checked afterwards.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
      Int::class.javaObjectType, setOf(), "floor"
  )

  @Volatile
  private var constructorRef: Constructor<CommentForAdd>? = null

  override fun fromJson(reader: JsonReader): CommentForAdd {
    // Bit mask of constructor parameters that still need their default value; all bits start set,
    // and only bit 2 (value 4, the third parameter, reply) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    var id: String? = null
    var user: CommentForAdd.User? = null
    var reply: CommentForAdd.User? = null
    var textWithMarkup: TextWithMarkup? = null
    var heat: Long? = null
    var liked: Boolean? = null
    var likeCount: String? = null
    var timeDesc: String? = null
    var subComments: List<PostSubComment>? = null
    var subCommentCountDescription: String? = null
    var subCommentCount: Long? = null
    var canDelete: Boolean? = null
    var floor: Int? = null
    var createTsMillis: Long? = null
    // A repeated key overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader)
          // An explicit JSON null for a required key fails here with unexpectedNull; an absent key
          // is caught later by missingProperty.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
        }
        2 -> {
          // No null check: an explicit null reply is accepted and still counts as present.
          reply = replyUserAdapter.fromJson(reader)
          // reply has a default value; clear its bit so the defaults constructor is not needed
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          textWithMarkup = textWithMarkupAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textWithMarkup", "content", reader)
        }
        4 -> {
          heat = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("heat", "heat", reader)
        }
        5 -> {
          liked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liked", "liked", reader)
        }
        6 -> {
          likeCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount", "like_count", reader)
        }
        7 -> {
          timeDesc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeDesc", "time_desc", reader)
        }
        8 -> {
          subComments = subCommentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subComments", "sub_comments", reader)
        }
        9 -> {
          // sub_comment_count holds the text form and goes to subCommentCountDescription; the
          // numeric value comes from sub_comment_count_digit in the next branch.
          subCommentCountDescription = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subCommentCountDescription", "sub_comment_count", reader)
        }
        10 -> {
          subCommentCount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subCommentCount", "sub_comment_count_digit", reader)
        }
        11 -> {
          // can_delete maps to the deletable property, and the error messages use that property
          // name.
          canDelete = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deletable", "can_delete", reader)
        }
        12 -> floor = integerAdapter.fromJson(reader)
        13 -> {
          createTsMillis = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTsMillis", "time", reader)
        }
      }
    }
    reader.endObject()
    // These checks run after endObject, so the whole object is consumed before a missing required
    // key is reported; floor and reply are not checked.
    if (id == null) throw Util.missingProperty("id", "id", reader)
    if (user == null) throw Util.missingProperty("user", "user", reader)
    if (textWithMarkup == null) throw Util.missingProperty("textWithMarkup", "content", reader)
    if (heat == null) throw Util.missingProperty("heat", "heat", reader)
    if (liked == null) throw Util.missingProperty("liked", "liked", reader)
    if (likeCount == null) throw Util.missingProperty("likeCount", "like_count", reader)
    if (timeDesc == null) throw Util.missingProperty("timeDesc", "time_desc", reader)
    if (subComments == null) throw Util.missingProperty("subComments", "sub_comments", reader)
    if (subCommentCountDescription == null) throw Util.missingProperty("subCommentCountDescription", "sub_comment_count", reader)
    if (subCommentCount == null) throw Util.missingProperty("subCommentCount", "sub_comment_count_digit", reader)
    if (canDelete == null) throw Util.missingProperty("deletable", "can_delete", reader)
    if (createTsMillis == null) throw Util.missingProperty("createTsMillis", "time", reader)
    // Example: with reply_user present, mask0 becomes -1 and 0xfffffffb = -5, which matches, so
    // the ordinary constructor is used; without reply_user, mask0 stays -1 and falls through.
    if (mask0 == 0xfffffffb.toInt()) {
      return CommentForAdd(
          id = id,
          user = user,
          reply = reply,
          textWithMarkup = textWithMarkup,
          heat = heat,
          liked = liked,
          likeCount = likeCount,
          timeDesc = timeDesc,
          subComments = subComments,
          subCommentCountDescription = subCommentCountDescription,
          subCommentCount = subCommentCount,
          deletable = canDelete,
          floor = floor,
          createTsMillis = createTsMillis,
      )
    }
    // reply was absent: go through the synthetic constructor that fills in default values
    val localConstructor: Constructor<CommentForAdd> = this.constructorRef
        ?: CommentForAdd::class.java.getDeclaredConstructor(
            String::class.java,
            CommentForAdd.User::class.java,
            CommentForAdd.User::class.java,
            TextWithMarkup::class.java,
            Long::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            List::class.java,
            String::class.java,
            Long::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Int::class.javaObjectType,
            Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // Arguments follow the constructor's declared order: the fourteen properties, then mask0 to
    // say which defaults to apply, then null for the marker parameter.
    return localConstructor.newInstance(
        id,
        user,
        reply,
        textWithMarkup,
        heat,
        liked,
        likeCount,
        timeDesc,
        subComments,
        subCommentCountDescription,
        subCommentCount,
        canDelete,
        floor,
        createTsMillis,
        mask0,
        null
    )
  }

  override fun toJson(
    writer: JsonWriter,
    value: CommentForAdd?
  ) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in this fixed order, whatever the input order was; reply and floor
    // may be null and are passed to their adapters as is, so whether they appear depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("user")
    userAdapter.toJson(writer, value.user)
    writer.name("reply_user")
    replyUserAdapter.toJson(writer, value.reply)
    writer.name("content")
    textWithMarkupAdapter.toJson(writer, value.textWithMarkup)
    writer.name("heat")
    longAdapter.toJson(writer, value.heat)
    writer.name("liked")
    booleanAdapter.toJson(writer, value.liked)
    writer.name("like_count")
    stringAdapter.toJson(writer, value.likeCount)
    writer.name("time_desc")
    stringAdapter.toJson(writer, value.timeDesc)
    writer.name("sub_comments")
    subCommentsAdapter.toJson(writer, value.subComments)
    writer.name("sub_comment_count")
    stringAdapter.toJson(writer, value.subCommentCountDescription)
    writer.name("sub_comment_count_digit")
    longAdapter.toJson(writer, value.subCommentCount)
    writer.name("can_delete")
    booleanAdapter.toJson(writer, value.deletable)
    writer.name("floor")
    integerAdapter.toJson(writer, value.floor)
    writer.name("time")
    longAdapter.toJson(writer, value.createTsMillis)
    writer.endObject()
  }

  override fun toString(): String = ("GeneratedJsonAdapter(CommentForAdd)")
}
