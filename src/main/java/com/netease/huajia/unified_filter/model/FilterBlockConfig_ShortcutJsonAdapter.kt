/*
 * Converts FilterBlockConfig.Shortcut objects to and from a JSON object keyed filter_key,
 * life_span and item, using one Moshi sub-adapter per property. fromJson collects each value into
 * a local and records in a bit mask whether life_span appeared. It then calls the constructor
 * directly, or, when life_span was absent, calls a defaults constructor found by reflection and
 * cached for later calls. toJson writes all three keys in a fixed order and rejects a null value.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.android_config.LifeSpanConfig
import com.netease.huajia.filter.model.ShortcutItem
import java.lang.reflect.Constructor

internal class FilterBlockConfig_ShortcutJsonAdapter(moshi: Moshi) :
    JsonAdapter<FilterBlockConfig.Shortcut>() {
  /**
   * The position of each key here is the index selectName returns in fromJson: 0 for filter_key, 1
   * for life_span and 2 for item.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("filter_key",
      "life_span",
      "item")

  private val filterKeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "filterKey")

  private val lifeSpanAdapter: JsonAdapter<LifeSpanConfig> =
      moshi.adapter(LifeSpanConfig::class.java, emptySet(), "lifeSpan")

  private val itemAdapter: JsonAdapter<ShortcutItem> = moshi.adapter(ShortcutItem::class.java,
      emptySet(), "item")

  /**
   * Filled lazily on the first read that lacks life_span and marked volatile so other threads see
   * the stored constructor; two threads racing on the first lookup each store the same
   * constructor.
   */
  @Volatile
  private var constructorCache: Constructor<FilterBlockConfig.Shortcut>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("FilterBlockConfig.Shortcut").append(')') }

  override fun fromJson(reader: JsonReader): FilterBlockConfig.Shortcut {
    var filterKey: String? = null
    var lifeSpan: LifeSpanConfig? = null
    var item: ShortcutItem? = null
    // Each set bit tells the defaults constructor to use the default for the parameter at that
    // position; only bit 1 (lifeSpan) is ever cleared here.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required key fails at once via unexpectedNull, while an absent key
        // fails after parsing via missingProperty; a repeated key overwrites the earlier value.
        0 -> filterKey = filterKeyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("filterKey", "filter_key", reader)
        1 -> {
          lifeSpan = lifeSpanAdapter.fromJson(reader)
          // The bit is cleared when the key is present, even with a null value, so an explicit
          // null is kept instead of being replaced by the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> item = itemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("item", "item",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with life_span present, mask0 is 0xfffffffd and the plain constructor runs; without
    // it, mask0 stays -1 and the reflective path fills lifeSpan with its default.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FilterBlockConfig.Shortcut(
        filterKey = filterKey ?: throw Util.missingProperty("filterKey", "filter_key", reader),
        lifeSpan = lifeSpan,
        item = item ?: throw Util.missingProperty("item", "item", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST") var localConstructor = this.constructorCache
      if (localConstructor == null) {
        // The parameter list is the three JSON-backed types, then a fourth String parameter that
        // is passed null and left to its default by its still-set mask bit, then the Int mask and
        // the marker.
        localConstructor =
            FilterBlockConfig.Shortcut::class.java.getDeclaredConstructor(String::class.java,
            LifeSpanConfig::class.java, ShortcutItem::class.java, String::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorCache = localConstructor
      }
      return localConstructor.newInstance(
          filterKey ?: throw Util.missingProperty("filterKey", "filter_key", reader),
          lifeSpan,
          item ?: throw Util.missingProperty("item", "item", reader),
          null,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FilterBlockConfig.Shortcut?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("filter_key")
    filterKeyAdapter.toJson(writer, value_.filterKey)
    writer.name("life_span")
    lifeSpanAdapter.toJson(writer, value_.lifeSpan)
    writer.name("item")
    itemAdapter.toJson(writer, value_.item)
    writer.endObject()
  }
}
