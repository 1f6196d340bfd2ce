/*
 * Reads and writes UserCollectedFoldersPayload with Moshi. It turns goods_folder_list into a list
 * of CollectedFolderForList through a list adapter built from the same Moshi instance. Reading
 * skips unknown keys and fails if the list is null or missing. Writing emits the single key, and a
 * null payload is refused.
 */
package com.netease.huajia.user_detail.model

import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [UserCollectedFoldersPayload].
 */
@Suppress("unused", "ForbiddenPublicApi")
public class UserCollectedFoldersPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserCollectedFoldersPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("goods_folder_list")

  private val listOfCollectedFolderForListAdapter: JsonAdapter<List<CollectedFolderForList>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CollectedFolderForList::class.java), emptySet(), "folders")

  public override fun fromJson(reader: JsonReader): UserCollectedFoldersPayload {
    var folders: List<CollectedFolderForList>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws at once, while an absent key is only found after the whole
          // object has been read. An empty array is accepted as an empty list.
          folders = listOfCollectedFolderForListAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("folders", "goods_folder_list", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserCollectedFoldersPayload(
        folders = folders ?: throw Util.missingProperty("folders", "goods_folder_list", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UserCollectedFoldersPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goods_folder_list")
    listOfCollectedFolderForListAdapter.toJson(writer, value_.folders)
    writer.endObject()
  }

  /**
   * Capacity 49 is 21 prefix characters, 27 for the class name and 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("UserCollectedFoldersPayload").append(')')
    }
}
