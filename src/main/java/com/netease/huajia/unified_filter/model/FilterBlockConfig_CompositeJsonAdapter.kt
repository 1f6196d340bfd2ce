/*
 * Reads and writes FilterBlockConfig.Composite as a JSON object whose snake_case keys map onto its
 * five constructor parameters, passing each value to an adapter from the given Moshi. fromJson
 * collects the values in any key order and checks the required ones only after the object has
 * ended. Along the way, mask0 records which of the two defaulted parameters, displayRule and
 * lifeSpan, the JSON supplied. If both were supplied, the constructor is called directly;
 * otherwise a defaults constructor is found by reflection and cached after first use. The
 * sub_blocks value is a list decoded through the adapter this Moshi provides for
 * FilterBlockConfig.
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

/**
 * A `JsonAdapter` for [FilterBlockConfig.Composite].
 */
@OptIn(ExperimentalStdlibApi::class)
class FilterBlockConfig_CompositeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FilterBlockConfig.Composite>() {
  /**
   * The when branches 0 to 4 below follow this order; reordering the names without reordering the
   * branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("side_tab_id", "side_tab_title", "display_rule", "life_span",
      "sub_blocks")

  /**
   * One non-null String adapter serves both sideTabId and sideTabTitle, and the checks in fromJson
   * reject a JSON null for either of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "sideTabId")

  private val displayRuleAdapter: JsonAdapter<DisplayRule> = moshi.adapter<DisplayRule>(
      DisplayRule::class.java, emptySet(), "displayRule")

  private val lifeSpanAdapter: JsonAdapter<LifeSpanConfig> = moshi.adapter<LifeSpanConfig>(
      LifeSpanConfig::class.java, emptySet(), "lifeSpan")

  /**
   * Built with Types.newParameterizedType because the element type of List<FilterBlockConfig> is
   * lost from a plain Class object.
   */
  private val subBlocksAdapter: JsonAdapter<List<FilterBlockConfig>> = moshi.adapter<List<FilterBlockConfig>>(
      Types.newParameterizedType(List::class.java, FilterBlockConfig::class.java), emptySet(), "subBlocks")

  /**
   * Volatile so that a constructor cached by one thread is visible to the others, sparing repeated
   * reflective lookups.
   */
  @Volatile
  private var cachedConstructor: Constructor<FilterBlockConfig.Composite>? = null

  override fun fromJson(reader: JsonReader): FilterBlockConfig.Composite {
    var sideTabId: String? = null
    var sideTabTitle: String? = null
    var displayRule: DisplayRule? = null
    var lifeSpan: LifeSpanConfig? = null
    var subBlocks: List<FilterBlockConfig>? = null
    // Bit n stands for constructor parameter n. Only bit 2 (displayRule) and bit 3 (lifeSpan) are
    // ever cleared, because only those parameters have defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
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
          // There is no null check here, so an explicit JSON null is stored and still clears bit
          // 2; the object then gets null rather than its default.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // lifeSpan
          lifeSpan = lifeSpanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // subBlocks
          subBlocks = subBlocksAdapter.fromJson(reader)
          if (subBlocks == null) {
            throw Util.unexpectedNull("subBlocks", "sub_blocks", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed, so skipName must run before skipValue
          // discards the value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with display_rule and life_span both present, mask0 is -1 and 0xfffffffb and
    // 0xfffffff7 = 0xfffffff3, so the constructor is called directly. With only display_rule
    // present, mask0 is 0xfffffffb and lifeSpan takes its default through the reflective path.
    return if (mask0 == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FilterBlockConfig.Composite(
          sideTabId = sideTabId ?: throw Util.missingProperty("sideTabId", "side_tab_id", reader),
          sideTabTitle = sideTabTitle ?: throw Util.missingProperty("sideTabTitle",
              "side_tab_title", reader),
          displayRule = displayRule,
          lifeSpan = lifeSpan,
          subBlocks = subBlocks ?: throw Util.missingProperty("subBlocks", "sub_blocks", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FilterBlockConfig.Composite> = this.cachedConstructor ?:
          FilterBlockConfig.Composite::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, DisplayRule::class.java, LifeSpanConfig::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.cachedConstructor = it }
      // A missing side_tab_id, side_tab_title or sub_blocks throws before the instance is created;
      // mask0 tells the constructor which arguments to replace with defaults, and the final null
      // fills the marker parameter.
      localConstructor.newInstance(
          sideTabId ?: throw Util.missingProperty("sideTabId", "side_tab_id", reader),
          sideTabTitle ?: throw Util.missingProperty("sideTabTitle", "side_tab_title", reader),
          displayRule,
          lifeSpan,
          subBlocks ?: throw Util.missingProperty("subBlocks", "sub_blocks", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes all five keys in a fixed order, whether or not the JSON that was read contained them.
   */
  override fun toJson(writer: JsonWriter, value_: FilterBlockConfig.Composite?) {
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
    writer.name("life_span")
    lifeSpanAdapter.toJson(writer, value_.lifeSpan)
    writer.name("sub_blocks")
    subBlocksAdapter.toJson(writer, value_.subBlocks)
    writer.endObject()
  }

  /**
   * Capacity 49 is the exact length of the result: 21 characters for the prefix, 27 for the name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("FilterBlockConfig.Composite").append(')') }
}
