/*
 * Converts PhysicalKit to and from a JSON object with snake_case keys, using one delegate adapter
 * per value type taken from the Moshi instance at construction. fromJson reads each known key into
 * a nullable local and skips unknown keys. It also records in a bit mask which defaulted
 * parameters were read, then builds the object through either the primary constructor or a cached
 * synthetic defaults constructor. contour_url, front_url and goods_category are required.
 */
package com.netease.huajia.physical_editor.mode

import app.json2.PrintProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PhysicalKitJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PhysicalKit>() {
  /**
   * The position of each name is the index selectName returns, so reordering these strings must be
   * matched in the when branches of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contour_url", "front_url",
      "back_url", "white_ink_url", "goods_category", "plug_offset", "content_bottom_offset",
      "hole_url", "hole_center_position")

  /**
   * Also reused for front_url, since both are plain Strings.
   */
  private val contourUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "contourUrl")

  /**
   * Nullable String adapter shared by back_url, white_ink_url and hole_url.
   */
  private val backUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "backUrl")

  private val goodsCategoryAdapter: JsonAdapter<PrintProductType> =
      moshi.adapter(PrintProductType::class.java, emptySet(), "goodsCategory")

  /**
   * Uses the boxed Float type so the value can be null; also reused for content_bottom_offset.
   */
  private val plugOffsetAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
      "plugOffset")

  private val holeCenterPositionAdapter: JsonAdapter<HoleCenterPosition?> =
      moshi.adapter(HoleCenterPosition::class.java, emptySet(), "holeCenterPosition")

  /**
   * Filled by the first call that needs the defaults constructor and reused afterwards; a race
   * between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PhysicalKit>? = null

  public override fun fromJson(reader: JsonReader): PhysicalKit {
    var contourUrl: String? = null
    var frontUrl: String? = null
    var backUrl: String? = null
    var whiteInkUrl: String? = null
    var goodsCategory: PrintProductType? = null
    var plugOffset: Float? = null
    var contentBottomOffset: Float? = null
    var holeUrl: String? = null
    var holeCenterPosition: HoleCenterPosition? = null
    // Each cleared bit marks a parameter with a default value that was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required key fails here with unexpectedNull, while an absent key
        // fails later with missingProperty.
        0 -> contourUrl = contourUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contourUrl",
            "contour_url", reader)
        1 -> frontUrl = contourUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("frontUrl",
            "front_url", reader)
        2 -> backUrl = backUrlAdapter.fromJson(reader)
        3 -> whiteInkUrl = backUrlAdapter.fromJson(reader)
        4 -> goodsCategory = goodsCategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goodsCategory",
            "goods_category", reader)
        // Clears bit 5, the zero-based position of plugOffset among the constructor parameters, so
        // the read value, even null, is kept instead of the default.
        5 -> {
          plugOffset = plugOffsetAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        // Clears bit 6 for contentBottomOffset in the same way.
        6 -> {
          contentBottomOffset = plugOffsetAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> holeUrl = backUrlAdapter.fromJson(reader)
        8 -> holeCenterPosition = holeCenterPositionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals 0xffffff9f only when bits 5 and 6 are both cleared. For example, reading
    // plug_offset alone leaves 0xffffffdf, so the reflective branch runs and contentBottomOffset
    // gets its default.
    if (mask0 == 0xffffff9f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return PhysicalKit(
          contourUrl = contourUrl ?: throw Util.missingProperty("contourUrl", "contour_url", reader),
          frontUrl = frontUrl ?: throw Util.missingProperty("frontUrl", "front_url", reader),
          backUrl = backUrl,
          whiteInkUrl = whiteInkUrl,
          goodsCategory = goodsCategory ?: throw Util.missingProperty("goodsCategory",
              "goods_category", reader),
          plugOffset = plugOffset,
          contentBottomOffset = contentBottomOffset,
          holeUrl = holeUrl,
          holeCenterPosition = holeCenterPosition,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<PhysicalKit> = this.constructorRef
          ?: PhysicalKit::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, PrintProductType::class.java,
              Float::class.javaObjectType, Float::class.javaObjectType, String::class.java,
              HoleCenterPosition::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The last two arguments are the mask, which tells the synthetic constructor which
      // parameters to default, and the marker slot it requires.
      return localConstructor.newInstance(
          contourUrl ?: throw Util.missingProperty("contourUrl", "contour_url", reader),
          frontUrl ?: throw Util.missingProperty("frontUrl", "front_url", reader),
          backUrl,
          whiteInkUrl,
          goodsCategory ?: throw Util.missingProperty("goodsCategory", "goods_category", reader),
          plugOffset,
          contentBottomOffset,
          holeUrl,
          holeCenterPosition,
          mask0,
          null,
      )
    }
  }

  /**
   * Writes all nine keys in a fixed order, nullable ones included; a null PhysicalKit itself is
   * rejected.
   */
  public override fun toJson(writer: JsonWriter, value_: PhysicalKit?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contour_url")
    contourUrlAdapter.toJson(writer, value_.contourUrl)
    writer.name("front_url")
    contourUrlAdapter.toJson(writer, value_.frontUrl)
    writer.name("back_url")
    backUrlAdapter.toJson(writer, value_.backUrl)
    writer.name("white_ink_url")
    backUrlAdapter.toJson(writer, value_.whiteInkUrl)
    writer.name("goods_category")
    goodsCategoryAdapter.toJson(writer, value_.goodsCategory)
    writer.name("plug_offset")
    plugOffsetAdapter.toJson(writer, value_.plugOffset)
    writer.name("content_bottom_offset")
    plugOffsetAdapter.toJson(writer, value_.contentBottomOffset)
    writer.name("hole_url")
    backUrlAdapter.toJson(writer, value_.holeUrl)
    writer.name("hole_center_position")
    holeCenterPositionAdapter.toJson(writer, value_.holeCenterPosition)
    writer.endObject()
  }

  /**
   * The capacity 33 is exactly the length of GeneratedJsonAdapter(PhysicalKit): 21 + 11 + 1
   * characters.
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PhysicalKit").append(')')
  }
}
