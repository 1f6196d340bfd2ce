/*
 * Converts FeedEditorRouter.FeedItem to and from JSON with Moshi, renaming keys such as post_id to
 * id and theme to group. fromJson reads each known key into a nullable local, skips unknown keys,
 * and builds the item. Only post_id and liked are required and non-null; the other seven fields
 * stay null when absent. toJson writes all nine keys in options order.
 */
package com.netease.huajia.route

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class FeedEditorRouter_FeedItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeedEditorRouter.FeedItem>() {
  /**
   * The position of each key here is the case number selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("unique_id", "post_id", "user",
      "post_content", "images", "theme", "like_count", "liked", "rec_type")

  /**
   * Nullable String adapter, also used for like_count and rec_type.
   */
  private val uniqueIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "uniqueId")

  /**
   * Non-null String adapter, used only for post_id.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Reads the user object; its result goes into a nullable local with no null check.
   */
  private val userInfoAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java,
      emptySet(), "userInfo")

  private val contentAdapter: JsonAdapter<FeedEditorRouter.FeedItem.Content> =
      moshi.adapter(FeedEditorRouter.FeedItem.Content::class.java, emptySet(), "content")

  /**
   * Media list for images, read without a null check, like user and post_content.
   */
  private val imagesAdapter: JsonAdapter<List<Media>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(),
      "images")

  private val groupAdapter: JsonAdapter<FeedEditorRouter.FeedItem.Group?> =
      moshi.adapter(FeedEditorRouter.FeedItem.Group::class.java, emptySet(), "group")

  /**
   * Primitive Boolean adapter for liked, the only non-null Boolean property.
   */
  private val likedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "liked")

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("FeedEditorRouter.FeedItem").append(')') }

  public override fun fromJson(reader: JsonReader): FeedEditorRouter.FeedItem {
    // Starting every local at null is what lets missingProperty detect an absent post_id or liked
    // after the loop.
    var uniqueId: String? = null
    var id: String? = null
    var userInfo: BasicUser? = null
    var content: FeedEditorRouter.FeedItem.Content? = null
    var images: List<Media>? = null
    var group: FeedEditorRouter.FeedItem.Group? = null
    var likeCountText: String? = null
    var liked: Boolean? = null
    var modelType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // unique_id
          uniqueId = uniqueIdAdapter.fromJson(reader)
        }
        1 -> {
          // post_id
          id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "post_id", reader)
        }
        // With no null check here, a JSON null or absent user leaves userInfo null, and FeedItem
        // takes it as it is.
        2 -> {
          // user
          userInfo = userInfoAdapter.fromJson(reader)
        }
        3 -> {
          // post_content
          content = contentAdapter.fromJson(reader)
        }
        4 -> {
          // images
          images = imagesAdapter.fromJson(reader)
        }
        5 -> {
          // theme
          group = groupAdapter.fromJson(reader)
        }
        6 -> {
          // like_count
          likeCountText = uniqueIdAdapter.fromJson(reader)
        }
        // A JSON null for liked throws at once; an absent liked throws later as a missing
        // property.
        7 -> {
          // liked
          liked = likedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liked", "liked",
              reader)
        }
        8 -> {
          // rec_type
          modelType = uniqueIdAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"post_id":"1","liked":false} builds an item with only id and liked set and
    // every other field null.
    return FeedEditorRouter.FeedItem(
        uniqueId = uniqueId,
        id = id ?: throw Util.missingProperty("id", "post_id", reader),
        userInfo = userInfo,
        content = content,
        images = images,
        group = group,
        likeCountText = likeCountText,
        liked = liked ?: throw Util.missingProperty("liked", "liked", reader),
        modelType = modelType
    )
  }

  /**
   * Rejects a null item; wrap with nullSafe() for nullable values. Nullable fields are passed to
   * their adapters unchanged.
   */
  public override fun toJson(writer: JsonWriter, value_: FeedEditorRouter.FeedItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("unique_id")
    uniqueIdAdapter.toJson(writer, value_.uniqueId)
    writer.name("post_id")
    idAdapter.toJson(writer, value_.id)
    writer.name("user")
    userInfoAdapter.toJson(writer, value_.userInfo)
    writer.name("post_content")
    contentAdapter.toJson(writer, value_.content)
    writer.name("images")
    imagesAdapter.toJson(writer, value_.images)
    writer.name("theme")
    groupAdapter.toJson(writer, value_.group)
    writer.name("like_count")
    uniqueIdAdapter.toJson(writer, value_.likeCountText)
    writer.name("liked")
    likedAdapter.toJson(writer, value_.liked)
    writer.name("rec_type")
    uniqueIdAdapter.toJson(writer, value_.modelType)
    writer.endObject()
  }
}
