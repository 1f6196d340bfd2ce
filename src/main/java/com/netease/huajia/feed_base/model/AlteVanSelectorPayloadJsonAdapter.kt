/*
 * Reads and writes AlteVanSelectorPayload as a JSON object with a themes array and a has_more
 * boolean. Reading matches names against a two-entry option list, parses matches into nullable
 * locals and skips unknown keys. The list adapter is resolved through Moshi once, at construction.
 * themes is required and must be non-null. has_more may be absent and then becomes false, but an
 * explicit null still throws.
 */
package com.netease.huajia.feed_base.model

import com.netease.huajia.route.FeedEditorRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AlteVanSelectorPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AlteVanSelectorPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("themes", "has_more")

  /**
   * A parameterized type is built because a raw List class would lose the element type needed to
   * pick the AlteVan adapter.
   */
  private val groupsAdapter: JsonAdapter<List<FeedEditorRouter.AlteVan>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FeedEditorRouter.AlteVan::class.java), emptySet(),
      "groups")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasMore")

  override fun fromJson(reader: JsonReader): AlteVanSelectorPayload {
    var groups: List<FeedEditorRouter.AlteVan>? = null
    var hasMore: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> groups = groupsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groups", "themes",
            reader)
        1 -> hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
            "has_more", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AlteVanSelectorPayload(
        groups = groups ?: throw Util.missingProperty("groups", "themes", reader),
        hasMore = hasMore ?: false
    )
  }

  override fun toJson(writer: JsonWriter, value: AlteVanSelectorPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("themes")
    groupsAdapter.toJson(writer, value.groups)
    writer.name("has_more")
    booleanAdapter.toJson(writer, value.hasMore)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("AlteVanSelectorPayload").append(')')
    }
}
