/*
 * Maps FilterBlockConfig.Tag to and from a JSON object with nine snake_case keys. Five keys are
 * required and non-null: side_tab_id, side_tab_title, title and filter_key go through one shared
 * String adapter, and preset_options goes through a list adapter of FilterOption.Tag. The other
 * four have constructor defaults. fromJson records their presence in a bit mask and then picks
 * either the direct constructor or a cached reflective defaults constructor. toJson writes every
 * key in declaration order.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.android_config.LifeSpanConfig
import java.lang.reflect.Constructor

internal class FilterBlockConfig_TagJsonAdapter(moshi: Moshi) :
    JsonAdapter<FilterBlockConfig.Tag>() {
  /**
   * The index selectName returns for each key equals the constructor parameter position whose mask
   * bit the matching branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("side_tab_id",
      "side_tab_title",
      "title",
      "display_rule",
      "life_span",
      "filter_key",
      "preset_options",
      "max_select_count",
      "options_mapping")

  /**
   * Shared by all four String-typed properties: side_tab_id, side_tab_title, title and filter_key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sideTabId")

  private val displayRuleAdapter: JsonAdapter<DisplayRule> =
      moshi.adapter(DisplayRule::class.java, emptySet(), "displayRule")

  private val lifeSpanAdapter: JsonAdapter<LifeSpanConfig?> =
      moshi.adapter(LifeSpanConfig::class.java, emptySet(), "lifeSpan")

  private val presetOptionsAdapter: JsonAdapter<List<FilterOption.Tag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FilterOption.Tag::class.java),
      emptySet(), "presetOptions")

  private val maxSelectCountAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "maxSelectCount")

  private val optionsMappingAdapter: JsonAdapter<OptionsMapping?> =
      moshi.adapter(OptionsMapping::class.java, emptySet(), "optionsMapping")

  /**
   * Looked up lazily on the first read that is missing any optional key; volatile so later readers
   * on other threads reuse the stored constructor.
   */
  @Volatile
  private var constructorCache: Constructor<FilterBlockConfig.Tag>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("FilterBlockConfig.Tag").append(')') }

  override fun fromJson(reader: JsonReader): FilterBlockConfig.Tag {
    var sideTabId: String? = null
    var sideTabTitle: String? = null
    var title: String? = null
    var displayRule: DisplayRule? = null
    var lifeSpan: LifeSpanConfig? = null
    var filterKey: String? = null
    var presetOptions: List<FilterOption.Tag>? = null
    var maxSelectCount: Int? = null
    var optionsMapping: OptionsMapping? = null
    // Bits 3, 4, 7 and 8 stand for displayRule, lifeSpan, maxSelectCount and optionsMapping; any
    // of these bits still set after parsing makes the defaults constructor use that parameter's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required key throws here, while a missing key throws later via
        // missingProperty; if a key is repeated, the last value wins.
        0 -> sideTabId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sideTabId", "side_tab_id", reader)
        1 -> sideTabTitle = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sideTabTitle", "side_tab_title", reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> {
          displayRule = displayRuleAdapter.fromJson(reader)
          // The bit is cleared when the key is present, not when the value is non-null, so an
          // explicit null overrides the default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          lifeSpan = lifeSpanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> filterKey = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("filterKey", "filter_key", reader)
        6 -> presetOptions = presetOptionsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("presetOptions", "preset_options", reader)
        7 -> {
          maxSelectCount = maxSelectCountAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          optionsMapping = optionsMappingAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 3, 4, 7 and 8 from -1 removes 0x198 and gives 0xfffffe67, so this branch runs
    // only when all four optional keys appeared. Example: without max_select_count, bit 7 stays
    // set, mask0 is 0xfffffee7 and the reflective path supplies maxSelectCount's default.
    if (mask0 == 0xfffffe67.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FilterBlockConfig.Tag(
        sideTabId = sideTabId ?: throw Util.missingProperty("sideTabId", "side_tab_id", reader),
        sideTabTitle = sideTabTitle ?: throw Util.missingProperty("sideTabTitle", "side_tab_title",
            reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        displayRule = displayRule,
        lifeSpan = lifeSpan,
        filterKey = filterKey ?: throw Util.missingProperty("filterKey", "filter_key", reader),
        presetOptions = presetOptions ?: throw Util.missingProperty("presetOptions",
            "preset_options", reader),
        maxSelectCount = maxSelectCount,
        optionsMapping = optionsMapping
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST") var localConstructor = this.constructorCache
      if (localConstructor == null) {
        // The nine property types come first, then the Int mask and the marker.
        // Int::class.javaObjectType matches the boxed nullable Int parameter, and List::class.java
        // is the erased form of List<FilterOption.Tag>.
        localConstructor =
            FilterBlockConfig.Tag::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, DisplayRule::class.java, LifeSpanConfig::class.java,
            String::class.java, List::class.java, Int::class.javaObjectType,
            OptionsMapping::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorCache = localConstructor
      }
      // Required values are checked while the arguments are evaluated, so a missing key throws
      // before any instance is created.
      return localConstructor.newInstance(
          sideTabId ?: throw Util.missingProperty("sideTabId", "side_tab_id", reader),
          sideTabTitle ?: throw Util.missingProperty("sideTabTitle", "side_tab_title", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          displayRule,
          lifeSpan,
          filterKey ?: throw Util.missingProperty("filterKey", "filter_key", reader),
          presetOptions ?: throw Util.missingProperty("presetOptions", "preset_options", reader),
          maxSelectCount,
          optionsMapping,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is refused here; callers that need nulls must use the nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: FilterBlockConfig.Tag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when an optional property is null; whether such a null key shows
    // up in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("side_tab_id")
    stringAdapter.toJson(writer, value_.sideTabId)
    writer.name("side_tab_title")
    stringAdapter.toJson(writer, value_.sideTabTitle)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("display_rule")
    displayRuleAdapter.toJson(writer, value_.displayRule)
    writer.name("life_span")
    lifeSpanAdapter.toJson(writer, value_.lifeSpan)
    writer.name("filter_key")
    stringAdapter.toJson(writer, value_.filterKey)
    writer.name("preset_options")
    presetOptionsAdapter.toJson(writer, value_.presetOptions)
    writer.name("max_select_count")
    maxSelectCountAdapter.toJson(writer, value_.maxSelectCount)
    writer.name("options_mapping")
    optionsMappingAdapter.toJson(writer, value_.optionsMapping)
    writer.endObject()
  }
}
