/*
 * Reads and writes FilterBlockConfig.Range as a JSON object with twelve keys, one per constructor
 * parameter, passing each value to an adapter from the given Moshi. fromJson stores values in
 * locals in any key order and skips unknown keys. It clears one bit of mask0 for each of the seven
 * defaulted parameters it finds. After the object ends, the required strings and preset list are
 * checked. If all seven defaulted keys appeared, the constructor is called directly; otherwise a
 * reflective defaults constructor is used, which is looked up once and cached. toJson writes every
 * field back under the same keys.
 */
package com.netease.huajia.unified_filter.model

import com.netease.huajia.core.model.android_config.LifeSpanConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import search.filter2.ValueType

/**
 * A `JsonAdapter` for [FilterBlockConfig.Range].
 */
@OptIn(ExperimentalStdlibApi::class)
class FilterBlockConfig_RangeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FilterBlockConfig.Range>() {
  /**
   * Positions 0 to 11 select the when branches in fromJson. The key preset_ranges feeds the
   * presetOptions property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("side_tab_id", "side_tab_title",
      "display_rule", "filter_key", "title", "life_span", "preset_ranges", "description",
      "options_mapping", "input_config", "hide_input_when", "value_type")

  /**
   * One non-null String adapter serves sideTabId, sideTabTitle, filterKey and title, and fromJson
   * rejects a JSON null for each of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "sideTabId")

  private val displayRuleAdapter: JsonAdapter<DisplayRule> = moshi.adapter<DisplayRule>(
      DisplayRule::class.java, emptySet(), "displayRule")

  private val lifeSpanAdapter: JsonAdapter<LifeSpanConfig> = moshi.adapter<LifeSpanConfig>(
      LifeSpanConfig::class.java, emptySet(), "lifeSpan")

  private val presetOptionsAdapter: JsonAdapter<List<FilterOption.Range>> = moshi.adapter<List<FilterOption.Range>>(
      Types.newParameterizedType(List::class.java, FilterOption.Range::class.java), emptySet(),
      "presetOptions")

  /**
   * This adapter and the three after it are nullable, so an explicit JSON null is accepted and
   * stored without error.
   */
  private val descriptionAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "description")

  private val optionsMappingAdapter: JsonAdapter<OptionsMapping?> = moshi.adapter<OptionsMapping?>(
      OptionsMapping::class.java, emptySet(), "optionsMapping")

  private val inputConfigAdapter: JsonAdapter<RangeInputConfig?> = moshi.adapter<RangeInputConfig?>(
      RangeInputConfig::class.java, emptySet(), "inputConfig")

  private val hideInputWhenAdapter: JsonAdapter<Condition?> = moshi.adapter<Condition?>(
      Condition::class.java, emptySet(), "hideInputWhen")

  /**
   * Non-null adapter, so a JSON null for value_type is rejected in fromJson even though valueType
   * has a default.
   */
  private val valueTypeAdapter: JsonAdapter<ValueType> = moshi.adapter<ValueType>(ValueType::class.java,
      emptySet(), "valueType")

  /**
   * Volatile so that a constructor cached by one thread is visible to the others, sparing repeated
   * reflective lookups.
   */
  @Volatile
  private var cachedConstructor: Constructor<FilterBlockConfig.Range>? = null

  override fun fromJson(reader: JsonReader): FilterBlockConfig.Range {
    var sideTabId: String? = null
    var sideTabTitle: String? = null
    var displayRule: DisplayRule? = null
    var filterKey: String? = null
    var title: String? = null
    var lifeSpan: LifeSpanConfig? = null
    var presetOptions: List<FilterOption.Range>? = null
    var description: String? = null
    var optionsMapping: OptionsMapping? = null
    var inputConfig: RangeInputConfig? = null
    var hideInputWhen: Condition? = null
    var valueType: ValueType? = null
    // Bit n stands for constructor parameter n. The cleared bits are 2 displayRule, 5 lifeSpan, 7
    // description, 8 optionsMapping, 9 inputConfig, 10 hideInputWhen and 11 valueType.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is decoded twice; the later value wins, and its mask bit stays
      // cleared.
      when (reader.selectName(options)) {
        0 -> {
          // sideTabId
          sideTabId = stringAdapter.fromJson(reader)
          if (sideTabId == null) {
            throw Util.unexpectedNull("sideTabId", "side_tab_id", reader)
          }
        }
        1 -> {
          // sideTabTitle
          sideTabTitle = stringAdapter.fromJson(reader)
          if (sideTabTitle == null) {
            throw Util.unexpectedNull("sideTabTitle", "side_tab_title", reader)
          }
        }
        2 -> {
          // displayRule
          displayRule = displayRuleAdapter.fromJson(reader)
          // displayRule and lifeSpan have no null check, so an explicit JSON null overrides their
          // defaults with null.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // filterKey
          filterKey = stringAdapter.fromJson(reader)
          if (filterKey == null) {
            throw Util.unexpectedNull("filterKey", "filter_key", reader)
          }
        }
        4 -> {
          // title
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        5 -> {
          // lifeSpan
          lifeSpan = lifeSpanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // presetOptions
          presetOptions = presetOptionsAdapter.fromJson(reader)
          if (presetOptions == null) {
            throw Util.unexpectedNull("presetOptions", "preset_ranges", reader)
          }
        }
        7 -> {
          // description
          description = descriptionAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // optionsMapping
          optionsMapping = optionsMappingAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // inputConfig
          inputConfig = inputConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // hideInputWhen
          hideInputWhen = hideInputWhenAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // valueType
          valueType = valueTypeAdapter.fromJson(reader)
          if (valueType == null) {
            throw Util.unexpectedNull("valueType", "value_type", reader)
          }
          // Bit 11 is cleared only after the null check passes, so a cleared bit 11 guarantees
          // valueType is non-null.
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed, so skipName must run before skipValue.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 2, 5, 7, 8, 9, 10 and 11 removes 0x4 + 0x20 + 0x80 + 0x100 + 0x200 + 0x400 +
    // 0x800 = 0xfa4 from -1, giving 0xfffff05b. That value means every defaulted key appeared. By
    // the rule on bit 11, the cast of valueType in this branch cannot fail.
    return if (mask0 == 0xfffff05b.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      FilterBlockConfig.Range(
          sideTabId = sideTabId ?: throw Util.missingProperty("sideTabId", "side_tab_id", reader),
          sideTabTitle = sideTabTitle ?: throw Util.missingProperty("sideTabTitle",
              "side_tab_title", reader),
          displayRule = displayRule,
          filterKey = filterKey ?: throw Util.missingProperty("filterKey", "filter_key", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          lifeSpan = lifeSpan,
          presetOptions = presetOptions ?: throw Util.missingProperty("presetOptions",
              "preset_ranges", reader),
          description = description,
          optionsMapping = optionsMapping,
          inputConfig = inputConfig,
          hideInputWhen = hideInputWhen,
          valueType = valueType as ValueType
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FilterBlockConfig.Range> = this.cachedConstructor ?:
          FilterBlockConfig.Range::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, DisplayRule::class.java, String::class.java, String::class.java,
          LifeSpanConfig::class.java, List::class.java, String::class.java, OptionsMapping::class.java,
          RangeInputConfig::class.java, Condition::class.java, ValueType::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.cachedConstructor = it }
      // Here valueType may still be null, when value_type was absent; bit 11 then stays set and
      // the constructor uses its default. Missing required keys throw before the call, and the
      // final null fills the marker parameter.
      localConstructor.newInstance(
          sideTabId ?: throw Util.missingProperty("sideTabId", "side_tab_id", reader),
          sideTabTitle ?: throw Util.missingProperty("sideTabTitle", "side_tab_title", reader),
          displayRule,
          filterKey ?: throw Util.missingProperty("filterKey", "filter_key", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          lifeSpan,
          presetOptions ?: throw Util.missingProperty("presetOptions", "preset_ranges", reader),
          description,
          optionsMapping,
          inputConfig,
          hideInputWhen,
          valueType,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all twelve keys in the order of the options list, including the nullable ones.
   */
  override fun toJson(writer: JsonWriter, value_: FilterBlockConfig.Range?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("side_tab_id")
    stringAdapter.toJson(writer, value_.sideTabId)
    writer.name("side_tab_title")
    stringAdapter.toJson(writer, value_.sideTabTitle)
    writer.name("display_rule")
    displayRuleAdapter.toJson(writer, value_.displayRule)
    writer.name("filter_key")
    stringAdapter.toJson(writer, value_.filterKey)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("life_span")
    lifeSpanAdapter.toJson(writer, value_.lifeSpan)
    writer.name("preset_ranges")
    presetOptionsAdapter.toJson(writer, value_.presetOptions)
    writer.name("description")
    descriptionAdapter.toJson(writer, value_.description)
    writer.name("options_mapping")
    optionsMappingAdapter.toJson(writer, value_.optionsMapping)
    writer.name("input_config")
    inputConfigAdapter.toJson(writer, value_.inputConfig)
    writer.name("hide_input_when")
    hideInputWhenAdapter.toJson(writer, value_.hideInputWhen)
    writer.name("value_type")
    valueTypeAdapter.toJson(writer, value_.valueType)
    writer.endObject()
  }

  /**
   * Capacity 45 is the exact length of the result: 21 characters for the prefix, 23 for the name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("FilterBlockConfig.Range").append(')') }
}
