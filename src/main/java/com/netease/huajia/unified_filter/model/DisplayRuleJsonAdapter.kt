/*
 * Converts DisplayRule to and from a JSON object with the keys condition and hide_on_match,
 * passing each value to an adapter obtained from the given Moshi. fromJson reads the keys in any
 * order into locals and records in mask0 whether hide_on_match appeared. It builds the object only
 * after the closing brace. If hide_on_match was present it calls the constructor directly;
 * otherwise it calls the defaults constructor through reflection, which is found once and then
 * cached. toJson always writes both keys.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [DisplayRule].
 */
@OptIn(ExperimentalStdlibApi::class)
class DisplayRuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DisplayRule>() {
  /**
   * selectName returns the position of the matched key in this list, so the when branches 0 and 1
   * must keep the same order as these names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("condition", "hide_on_match")

  private val conditionAdapter: JsonAdapter<Condition> = moshi.adapter<Condition>(
      Condition::class.java, emptySet(), "condition")

  private val hideOnMatchAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "hideOnMatch")

  /**
   * Volatile so that a constructor cached by one thread is visible to the others; threads racing
   * on the first lookup each store an equivalent constructor.
   */
  @Volatile
  private var cachedConstructor: Constructor<DisplayRule>? = null

  override fun fromJson(reader: JsonReader): DisplayRule {
    var condition: Condition? = null
    // Starts as false rather than null because the reflective call hands it to a primitive boolean
    // parameter. While bit 1 of mask0 is still set, the default is used instead of this value.
    var hideOnMatch: Boolean? = false
    // Every bit starts set, and a cleared bit marks a defaulted parameter that the JSON supplied;
    // bit 1 is hideOnMatch, the second constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // condition
          condition = conditionAdapter.fromJson(reader)
          if (condition == null) {
            throw Util.unexpectedNull("condition", "condition", reader)
          }
        }
        1 -> {
          // hideOnMatch
          hideOnMatch = hideOnMatchAdapter.fromJson(reader)
          if (hideOnMatch == null) {
            throw Util.unexpectedNull("hideOnMatch", "hide_on_match", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: if both keys are present, mask0 is -1 and 0xfffffffd = 0xfffffffd, so the
    // constructor is called directly. If hide_on_match is absent, mask0 stays -1 and hideOnMatch
    // gets its default. A missing condition throws in either branch.
    return if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      val condition1 = condition ?: throw Util.missingProperty("condition", "condition", reader)
      DisplayRule(
          condition = condition1,
          hideOnMatch = hideOnMatch!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<DisplayRule> = this.cachedConstructor ?:
          DisplayRule::class.java.getDeclaredConstructor(Condition::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      val condition1 = condition ?: throw Util.missingProperty("condition", "condition", reader)
      localConstructor.newInstance(
          condition1,
          hideOnMatch,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DisplayRule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("condition")
    conditionAdapter.toJson(writer, value_.condition)
    writer.name("hide_on_match")
    hideOnMatchAdapter.toJson(writer, value_.hideOnMatch)
    writer.endObject()
  }

  /**
   * Capacity 33 is the exact length of the result: 21 characters for the prefix, 11 for the name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("DisplayRule").append(')') }
}
