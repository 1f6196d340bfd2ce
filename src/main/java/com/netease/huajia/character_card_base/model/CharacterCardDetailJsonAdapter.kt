/*
 * Converts CharacterCardDetail to and from a JSON object with Moshi. fromJson matches each key by
 * its position in options, stores the value in a local nullable variable, and skips unknown keys.
 * After the object ends, it checks that the five required properties arrived. Fields of the same
 * type share one delegate adapter: id and title share idAdapter, and description and birthday
 * share descriptionAdapter. toJson writes all twelve keys in a fixed order.
 */
package com.netease.huajia.character_card_base.model

import character.CardVisibility
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CharacterCardDetailJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterCardDetail>() {

  /**
   * selectName returns the index of a name in this list. Index i must match branch i in fromJson,
   * so reordering these strings sends values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "main_image",
      "description", "user", "created_at", "marker", "public_type", "birthday", "height", "tags",
      "is_birthday_today")

  /**
   * This adapter also reads and writes the title key into name.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val coverAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(), "cover")

  /**
   * This adapter also serves the birthday key, since both values are nullable strings.
   */
  private val descriptionAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "description")

  private val userAdapter: JsonAdapter<BasicUser> =
      moshi.adapter(BasicUser::class.java, emptySet(), "user")

  /**
   * Uses the primitive long type because created_at is required and non-null.
   */
  private val createTsSecsAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "createTsSecs")

  private val markerAdapter: JsonAdapter<CharacterCardMarker?> =
      moshi.adapter(CharacterCardMarker::class.java, emptySet(), "marker")

  private val visibilityAdapter: JsonAdapter<CardVisibility?> =
      moshi.adapter(CardVisibility::class.java, emptySet(), "visibility")

  /**
   * The boxed Integer type lets a JSON null become a null height.
   */
  private val bodyHeightAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "bodyHeight")

  /**
   * Builds the java.util.List<CharacterTag> type so Moshi can create a collection adapter for it.
   */
  private val tagsAdapter: JsonAdapter<List<CharacterTag>?> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, CharacterTag::class.java),
          emptySet(), "tags")

  private val isBirthdayTodayAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isBirthdayToday")

  @Suppress("DEPRECATION")
  override fun fromJson(reader: JsonReader): CharacterCardDetail {
    var id: String? = null
    var name: String? = null
    var cover: Media? = null
    var description: String? = null
    var user: BasicUser? = null
    var createTsSecs: Long? = null
    var marker: CharacterCardMarker? = null
    var visibility: CardVisibility? = null
    var birthday: String? = null
    var bodyHeight: Int? = null
    var tags: List<CharacterTag>? = null
    var isBirthdayToday: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means the name is not in options. Both the name and its whole value are
      // skipped.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = idAdapter.fromJson(reader)
          // A required key holding an explicit null fails here at once. An absent key is only
          // detected after the loop.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          name = idAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "title", reader)
          }
        }
        2 -> {
          cover = coverAdapter.fromJson(reader)
          if (cover == null) {
            throw Util.unexpectedNull("cover", "main_image", reader)
          }
        }
        3 -> {
          // Optional fields accept null without a check. If a key appears twice, the later value
          // overwrites the earlier one.
          description = descriptionAdapter.fromJson(reader)
        }
        4 -> {
          user = userAdapter.fromJson(reader)
          if (user == null) {
            throw Util.unexpectedNull("user", "user", reader)
          }
        }
        5 -> {
          createTsSecs = createTsSecsAdapter.fromJson(reader)
          if (createTsSecs == null) {
            throw Util.unexpectedNull("createTsSecs", "created_at", reader)
          }
        }
        6 -> {
          marker = markerAdapter.fromJson(reader)
        }
        7 -> {
          visibility = visibilityAdapter.fromJson(reader)
        }
        8 -> {
          birthday = descriptionAdapter.fromJson(reader)
        }
        9 -> {
          bodyHeight = bodyHeightAdapter.fromJson(reader)
        }
        10 -> {
          tags = tagsAdapter.fromJson(reader)
        }
        11 -> {
          isBirthdayToday = isBirthdayTodayAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // These checks catch required keys that never appeared. After them, the compiler treats the
    // five values as non-null when building the object.
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (name == null) {
      throw Util.missingProperty("name", "title", reader)
    }
    if (cover == null) {
      throw Util.missingProperty("cover", "main_image", reader)
    }
    if (user == null) {
      throw Util.missingProperty("user", "user", reader)
    }
    if (createTsSecs == null) {
      throw Util.missingProperty("createTsSecs", "created_at", reader)
    }
    return CharacterCardDetail(
        id, name, cover, description, user, createTsSecs, marker,
        visibility, birthday, bodyHeight, tags, isBirthdayToday
    )
  }

  override fun toJson(writer: JsonWriter, value_: CharacterCardDetail?) {
    // A null card cannot be written directly. Callers needing null support must use the nullSafe()
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including null optional ones. Whether a null value actually appears in
    // the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("title")
    idAdapter.toJson(writer, value_.name)
    writer.name("main_image")
    coverAdapter.toJson(writer, value_.cover)
    writer.name("description")
    descriptionAdapter.toJson(writer, value_.description)
    writer.name("user")
    userAdapter.toJson(writer, value_.user)
    writer.name("created_at")
    createTsSecsAdapter.toJson(writer, value_.createTsSecs)
    writer.name("marker")
    markerAdapter.toJson(writer, value_.marker)
    writer.name("public_type")
    visibilityAdapter.toJson(writer, value_.visibility)
    writer.name("birthday")
    descriptionAdapter.toJson(writer, value_.birthday)
    writer.name("height")
    bodyHeightAdapter.toJson(writer, value_.bodyHeight)
    writer.name("tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.name("is_birthday_today")
    isBirthdayTodayAdapter.toJson(writer, value_.isBirthdayToday)
    writer.endObject()
  }

  /**
   * The capacity of 41 is 21 characters for "GeneratedJsonAdapter(", plus 19 for
   * "CharacterCardDetail", plus 1 for ")".
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CharacterCardDetail").append(')')
    }
}
