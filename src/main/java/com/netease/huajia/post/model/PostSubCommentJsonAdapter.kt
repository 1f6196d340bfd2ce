/*
 * Converts PostSubComment to and from a JSON object with the keys id, user, reply_user and
 * content, handing each value to a Moshi adapter that the constructor obtains once. fromJson reads
 * the keys in any order into locals and records in a bit mask whether reply_user appeared. It then
 * builds the result either with the plain constructor or with a cached reflective default-argument
 * constructor. toJson writes the same four keys in the same order.
 */
package com.netease.huajia.post.model

import com.netease.huajia.core.model.text.TextWithMarkup
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostSubCommentJsonAdapter(moshi: Moshi) : JsonAdapter<PostSubComment>() {
 /**
  * Filled lazily on the first read that lacks reply_user; because it is volatile, other threads
  * see the stored constructor, and a race only repeats the lookup.
  */
 @Volatile
 private var constructorCache: Constructor<PostSubComment>? = null

 /**
  * selectName returns an index from 0 to 3 in this order, and that index picks the branch in
  * fromJson; any other key yields -1.
  */
 private val options: JsonReader.Options = JsonReader.Options.of(
  *arrayOf("id",
                                                       "user",
                                                       "reply_user",
                                                       "content"))

 private val stringAdapter: JsonAdapter<String> =
  moshi.adapter(String::class.java, emptySet(), "id")
 private val userAdapter: JsonAdapter<UserForPostSubComment> =
  moshi.adapter(UserForPostSubComment::class.java, emptySet(), "user")

 private val replyUserAdapter: JsonAdapter<UserForPostSubComment?> =
  moshi.adapter(UserForPostSubComment::class.java, emptySet(), "reply")

 private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup> =
  moshi.adapter(TextWithMarkup::class.java, emptySet(), "textWithMarkup")

 override fun fromJson(reader: JsonReader): PostSubComment {
  reader.beginObject()

  var id: String? = null
  var user: UserForPostSubComment? = null
  var replyUser: UserForPostSubComment? = null
  var textWithMarkup: TextWithMarkup? = null

  // Starts with every bit set, and only bit value 4 (the third constructor parameter) is ever
  // cleared, so the mask ends up as either -1 or -5.
  var mask0: Int = -1

  while (reader.hasNext()) {
   when (reader.selectName(options)) {
    -1 -> {
     // Keys outside the four, and their values, are skipped rather than failing the parse.
     reader.skipName()
     reader.skipValue()
    }
    0 -> id = stringAdapter.fromJson(reader)
           ?: throw Util.unexpectedNull("id", "id", reader)

    1 -> user = userAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("user", "user", reader)

    2 -> {
     replyUser = replyUserAdapter.fromJson(reader)
     // -1 and -5 gives -5, which clears bit 4; an explicit JSON null also clears it, so reply
     // becomes null rather than its default.
     mask0 = mask0 and -5
    }

    3 -> textWithMarkup = textWithMarkupAdapter.fromJson(reader)
                          ?: throw Util.unexpectedNull("textWithMarkup",
                                          "content",
                                          reader)
   }
  }

  reader.endObject()

  // Example: when reply_user is present, mask0 is -5 and this branch runs; when it is absent,
  // mask0 stays -1 and the reflective branch runs. A missing id, user or content throws in either
  // branch, only after the whole object has been read.
  if (mask0 == -5) {
   // Every property with a default value was present; build directly.
   return PostSubComment(
    id = id ?: throw Util.missingProperty("id", "id", reader),
    user = user ?: throw Util.missingProperty("user", "user", reader),
    reply = replyUser,
    textWithMarkup = textWithMarkup ?: throw Util.missingProperty("textWithMarkup",
                                                    "content",
                                                    reader)
   )
  } else {
   // Reflective constructor applies defaults for absent properties.
   var localConstructor: Constructor<PostSubComment>? = constructorCache
   if (localConstructor == null) {
    localConstructor = PostSubComment::class.java.getDeclaredConstructor(
     String::class.java,
     UserForPostSubComment::class.java,
     UserForPostSubComment::class.java,
     TextWithMarkup::class.java,
     Int::class.javaPrimitiveType,
     Util.DEFAULT_CONSTRUCTOR_MARKER,
    ).also { constructorCache = it }
   }


   // The trailing null fills the marker parameter of the default-argument constructor.
   return localConstructor!!.newInstance(
    id ?: throw Util.missingProperty("id", "id", reader),
    user ?: throw Util.missingProperty("user", "user", reader),
    replyUser,
    textWithMarkup ?: throw Util.missingProperty("textWithMarkup",
                                                 "content",
                                                 reader),
    mask0,
    null
   )
  }
 }

 override fun toJson(writer: JsonWriter, value: PostSubComment?) {

  if (value == null) {
   throw NullPointerException(
    "value_ was null! Wrap in .nullSafe() to write nullable values."
   )
  }

  writer.beginObject()

  writer.name("id")
  stringAdapter.toJson(writer, value.id)
  writer.name("user")
  userAdapter.toJson(writer, value.user)
  // reply_user is written even when reply is null, and what appears then depends on how
  // replyUserAdapter handles null.
  writer.name("reply_user")
  replyUserAdapter.toJson(writer, value.reply)
  writer.name("content")
  textWithMarkupAdapter.toJson(writer, value.textWithMarkup)

  writer.endObject()
 }

 override fun toString(): String {
  return StringBuilder(36).apply {
   append("GeneratedJsonAdapter(")
   append("PostSubComment")
   append(')')
  }.toString()
 }
}
