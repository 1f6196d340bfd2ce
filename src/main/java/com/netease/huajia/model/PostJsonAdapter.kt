/*
 * Converts Post objects to and from JSON objects with Moshi, handing each property's value to a
 * per-type adapter taken from the Moshi instance at construction. fromJson reads keys in any order
 * into local variables by matching names against a fixed options table. It then builds a Post
 * through its plain constructor, or through a reflective constructor that applies Post's own
 * defaults when any optional key was absent. toJson writes every property back under the same JSON
 * names. The only mutable state is the cached reflective constructor.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.text.TextWithMarkup
import com.netease.huajia.post.model.PostImage
import com.netease.huajia.post.model.PostUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
class PostJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Post>() {

  /**
   * Positions in this list are the indices selectName returns, so the when branches in fromJson
   * depend on this exact order; inserting a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options
      .of("generatedId", "post_id", "content", "user", "liked", "like_count",
          "comment_count", "create_time", "create_time_desc", "images",
          "heat", "share_url", "status", "is_auto_hide", "localUserId",
          "homeTag", "topicId", "topicTag", "userId")

  /**
   * Uses the boxed Long type so a JSON null reads as null instead of failing; generatedId has no
   * presence bit in mask0, so an absent key and an explicit null both reach Post as null.
   */
  private val generatedIdAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "generatedId")

  /**
   * One String adapter serves post_id, like_count, comment_count, create_time_desc and share_url;
   * each branch in fromJson does its own null check for its field.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "postId")

  private val textWithMarkupAdapter: JsonAdapter<TextWithMarkup> =
      moshi.adapter(TextWithMarkup::class.java, emptySet(), "textWithMarkup")

  private val userAdapter: JsonAdapter<PostUser> = moshi.adapter(PostUser::class.java,
      emptySet(), "user")

  private val likedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "liked")

  /**
   * Shared by create_time and heat, which are both non-null longs in Post.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "createTime")

  private val imagesAdapter: JsonAdapter<List<PostImage>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PostImage::class.java),
          emptySet(), "images")

  private val statusAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "status")

  /**
   * Primitive int adapter for is_auto_hide; a JSON null is rejected in fromJson rather than
   * stored.
   */
  private val isAutoHideAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "isAutoHide")

  /**
   * Serves the five nullable strings localUserId, homeTag, topicId, topicTag and userId; null
   * values are kept as they are.
   */
  private val optionalStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "localUserId")

  /**
   * Caches the reflective constructor lookup across calls; Volatile makes a constructor stored by
   * one thread visible to others, and if two threads miss at once each looks it up and stores the
   * same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Post>? = null

  /**
   * Returns a Post for one JSON object; unknown keys are skipped, and a repeated key overwrites
   * the earlier value.
   */
  override fun fromJson(reader: JsonReader): Post = reader.run {
    var generatedId: Long? = null
    var postId: String? = null
    var content: TextWithMarkup? = null
    var user: PostUser? = null
    var liked: Boolean? = null
    var likeCount: String? = null
    var commentCount: String? = null
    var createTime: Long? = null
    var createTimeDesc: String? = null
    var images: List<PostImage>? = null
    var hot: Long? = null
    var shareUrl: String? = null
    var status: Int? = null
    var isAutoHide: Int = 0
    var localUserId: String? = null
    var homeTag: String? = null
    var topicId: String? = null
    var topicTag: String? = null
    var userId: String? = null
    // Starts as all ones; bits 12 to 18 stand for status, is_auto_hide, localUserId, homeTag,
    // topicId, topicTag and userId in that order, and each branch clears its bit once its key is
    // read, even when the value read is null.
    var mask0 = -1
    beginObject()
    while ((hasNext())) {
      when (selectName(options)) {
        0 -> generatedId = generatedIdAdapter.fromJson(this)
        // For required fields, an explicit JSON null throws unexpectedNull here, while a key that
        // never appears is caught after the loop by missingProperty.
        1 -> postId = stringAdapter.fromJson(this) ?: throw unexpectedNull("postId", "post_id", this)
        2 -> content = textWithMarkupAdapter.fromJson(this) ?: throw unexpectedNull("textWithMarkup",
            "content", this)
        3 -> user = userAdapter.fromJson(this) ?: throw unexpectedNull("user", "user", this)
        4 -> liked = likedAdapter.fromJson(this) ?: throw unexpectedNull("liked", "liked", this)
        5 -> likeCount = stringAdapter.fromJson(this) ?: throw unexpectedNull("likeCount", "like_count",
            this)
        6 -> commentCount = stringAdapter.fromJson(this) ?: throw unexpectedNull("commentCount",
            "comment_count", this)
        7 -> createTime = longAdapter.fromJson(this) ?: throw unexpectedNull("createTime",
            "create_time", this)
        8 -> createTimeDesc = stringAdapter.fromJson(this) ?: throw unexpectedNull("createTimeDesc",
            "create_time_desc", this)
        9 -> images = imagesAdapter.fromJson(this) ?: throw unexpectedNull("images", "images", this)
        10 -> hot = longAdapter.fromJson(this) ?: throw unexpectedNull("heat", "heat", this)
        11 -> shareUrl = stringAdapter.fromJson(this) ?: throw unexpectedNull("shareUrl", "share_url",
            this)
        12 -> {
          // status accepts null; 0xFFFFEFFF is all ones except bit 12, so only the status bit is
          // cleared.
          status = statusAdapter.fromJson(this)
          mask0 = mask0 and 0xFFFFEFFF.toInt()
        }
        13 -> {
          // The local starts at 0, but when this key is absent that 0 is not used: bit 13 stays
          // set and the constructor substitutes Post's default instead.
          isAutoHide = isAutoHideAdapter.fromJson(this) ?: throw unexpectedNull("isAutoHide",
              "is_auto_hide", this)
          mask0 = mask0 and 0xFFFFDFFF.toInt()
        }
        14 -> {
          localUserId = optionalStringAdapter.fromJson(this)
          mask0 = mask0 and 0xFFFFBFFF.toInt()
        }
        15 -> {
          homeTag = optionalStringAdapter.fromJson(this)
          mask0 = mask0 and 0xFFFF7FFF.toInt()
        }
        16 -> {
          topicId = optionalStringAdapter.fromJson(this)
          mask0 = mask0 and 0xFFFEFFFF.toInt()
        }
        17 -> {
          topicTag = optionalStringAdapter.fromJson(this)
          mask0 = mask0 and 0xFFFDFFFF.toInt()
        }
        18 -> {
          userId = optionalStringAdapter.fromJson(this)
          mask0 = mask0 and 0xFFFBFFFF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          skipName()
          // Skipping both the name and its value leaves the reader at the next key, so the loop
          // can continue.
          skipValue()
        }
      }
    }
    endObject()
    // 0xFFF80FFF is all ones with bits 12 to 18 cleared, meaning all seven optional keys appeared,
    // so every constructor argument was read. Example: if only status is absent, bit 12 stays set,
    // mask0 is 0xFFF81FFF, and the reflective branch runs.
    return@run if (mask0 == 0xFFF80FFF.toInt()) {
      Post(generatedId,
          postId ?: throw missingProperty("postId", "post_id", reader),
          content ?: throw missingProperty("textWithMarkup", "content", reader),
          user ?: throw missingProperty("user", "user", reader),
          liked ?: throw missingProperty("liked", "liked", reader),
          likeCount ?: throw missingProperty("likeCount", "like_count", reader),
          commentCount ?: throw missingProperty("commentCount", "comment_count", reader),
          createTime ?: throw missingProperty("createTime", "create_time", reader),
          createTimeDesc ?: throw missingProperty("createTimeDesc", "create_time_desc", reader),
          images ?: throw missingProperty("images", "images", reader),
          hot ?: throw missingProperty("heat", "heat", reader),
          shareUrl ?: throw missingProperty("shareUrl", "share_url", reader),
          status,
          isAutoHide,
          localUserId,
          homeTag,
          topicId,
          topicTag,
          userId
      )
    } else {
      // The 19 property types followed by an int mask and the marker type select Kotlin's
      // synthetic defaults constructor; for each set bit in the mask it ignores the passed
      // argument and uses that property's default value.
      @Suppress("UNCHECKED_CAST") val localConstructor = this@PostJsonAdapter.constructorRef ?:
      Post::class.java.getDeclaredConstructor(Long::class.javaObjectType, String::class.java,
          TextWithMarkup::class.java, PostUser::class.java, Boolean::class.javaPrimitiveType,
          String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
          List::class.java, Long::class.javaPrimitiveType, String::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this@PostJsonAdapter.constructorRef = it
      }
      // Required fields are checked exactly as in the direct branch; mask0 goes in as the defaults
      // mask and null fills the marker parameter.
      localConstructor.newInstance(
          generatedId,
          postId ?: throw missingProperty("postId", "post_id", reader),
          content ?: throw missingProperty("textWithMarkup", "content", reader),
          user ?: throw missingProperty("user", "user", reader),
          liked ?: throw missingProperty("liked", "liked", reader),
          likeCount ?: throw missingProperty("likeCount", "like_count", reader),
          commentCount ?: throw missingProperty("commentCount", "comment_count", reader),
          createTime ?: throw missingProperty("createTime", "create_time", reader),
          createTimeDesc ?: throw missingProperty("createTimeDesc", "create_time_desc", reader),
          images ?: throw missingProperty("images", "images", reader),
          hot ?: throw missingProperty("heat", "heat", reader),
          shareUrl ?: throw missingProperty("shareUrl", "share_url", reader),
          status,
          isAutoHide,
          localUserId,
          homeTag,
          topicId,
          topicTag,
          userId,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Only non-null Posts are handled; callers that need to write null wrap this adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: Post?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      // Writes all 19 keys in the same order as the options table, using the JSON names fromJson
      // expects, so textWithMarkup goes out as content and heat as heat and both read back into
      // the same properties.
      beginObject()
      name("generatedId")
      generatedIdAdapter.toJson(this, value_.generatedId)
      name("post_id")
      stringAdapter.toJson(this, value_.postId)
      name("content")
      textWithMarkupAdapter.toJson(this, value_.textWithMarkup)
      name("user")
      userAdapter.toJson(this, value_.user)
      name("liked")
      likedAdapter.toJson(this, value_.liked)
      name("like_count")
      stringAdapter.toJson(this, value_.likeCount)
      name("comment_count")
      stringAdapter.toJson(this, value_.commentCount)
      name("create_time")
      longAdapter.toJson(this, value_.createTime)
      name("create_time_desc")
      stringAdapter.toJson(this, value_.createTimeDesc)
      name("images")
      imagesAdapter.toJson(this, value_.images)
      name("heat")
      longAdapter.toJson(this, value_.heat)
      name("share_url")
      stringAdapter.toJson(this, value_.shareUrl)
      name("status")
      statusAdapter.toJson(this, value_.status)
      name("is_auto_hide")
      isAutoHideAdapter.toJson(this, value_.isAutoHide)
      name("localUserId")
      optionalStringAdapter.toJson(this, value_.localUserId)
      name("homeTag")
      optionalStringAdapter.toJson(this, value_.homeTag)
      name("topicId")
      optionalStringAdapter.toJson(this, value_.topicId)
      name("topicTag")
      optionalStringAdapter.toJson(this, value_.topicTag)
      name("userId")
      optionalStringAdapter.toJson(this, value_.userId)
      endObject()

    }
  }

  /**
   * The capacity 26 equals the length of the returned text.
   */
  override fun toString(): String = buildString(26) {
    append("GeneratedJsonAdapter(").append("Post").append(')')
  }
}
