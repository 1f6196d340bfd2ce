/*
 * Moshi JSON adapter for GoodsServiceAssuranceDesc that maps the keys show_title_list, title and
 * content_list onto its three properties. Each value is delegated to an adapter fetched once from
 * the Moshi instance. Reading walks the object key by key, so keys may arrive in any order;
 * writing always emits the three names in a fixed order.
 */
package com.netease.huajia.physical_base.model

import com.netease.huajia.physical_base.model.GoodsServiceAssuranceDesc.Content
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class GoodsServiceAssuranceDescJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GoodsServiceAssuranceDesc>() {
  /**
   * The index of each name here is the branch number that selectName returns in fromJson, so
   * reordering this list means reordering those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("show_title_list", "title",
      "content_list")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "titlesForDetailPageShown")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dialogTitle")

  private val nullableListOfContentAdapter: JsonAdapter<List<Content>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Content::class.java), emptySet(), "contentList")

  /**
   * A key missing from the JSON leaves its property null, a key seen twice keeps the last value,
   * and any other key is skipped together with its value.
   */
  override fun fromJson(reader: JsonReader): GoodsServiceAssuranceDesc {
    reader.beginObject()

    var titlesForDetailPageShown: List<String>? = null
    var dialogTitle: String? = null
    var contentList: List<Content>? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> titlesForDetailPageShown = nullableListOfStringAdapter.fromJson(reader)
        1 -> dialogTitle = nullableStringAdapter.fromJson(reader)
        2 -> contentList = nullableListOfContentAdapter.fromJson(reader)
      }
    }

    reader.endObject()
    return GoodsServiceAssuranceDesc(
        titlesForDetailPageShown = titlesForDetailPageShown,
        dialogTitle = dialogTitle,
        contentList = contentList
    )
  }

  /**
   * A null property still has its name written; whether it appears as null or is dropped depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: GoodsServiceAssuranceDesc?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("show_title_list")
    nullableListOfStringAdapter.toJson(writer, value.titlesForDetailPageShown)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.dialogTitle)
    writer.name("content_list")
    nullableListOfContentAdapter.toJson(writer, value.contentList)
    writer.endObject()
  }

  /**
   * Capacity 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("GoodsServiceAssuranceDesc")
        .append(')')
  }
}
