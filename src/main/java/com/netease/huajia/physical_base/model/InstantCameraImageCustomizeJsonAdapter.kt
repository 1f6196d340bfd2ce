/*
 * Converts between JSON objects and InstantCameraImageCustomize with Moshi, mapping snake_case
 * keys such as image_url and is_horizontal_flipped to constructor parameters. fromJson reads keys
 * in any order into locals through delegate adapters built once from the Moshi instance, and keeps
 * a bit mask of which defaulted parameters were present. After the object ends it checks that
 * every required value arrived, then calls the constructor directly or, when a default must apply,
 * calls the Kotlin synthetic defaults constructor by reflection, cached in constructorRef. toJson
 * writes all ten keys in a fixed order.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [InstantCameraImageCustomize].
 *
 * @see InstantCameraImageCustomize
 */
class InstantCameraImageCustomizeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InstantCameraImageCustomize>() {
  /**
   * The position in this list is the index selectName returns, so the when branches in fromJson
   * depend on this exact order; adding or moving a key means renumbering those branches and their
   * mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("origin_url",
      "image_url", "border_url", "template_url", "w", "h", "x", "y", "rotate",
      "is_horizontal_flipped")

  private val nullableStringAdapter: JsonAdapter<String?> = 
      moshi.adapter<String?>(String::class.java, emptySet(), "originUrl")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "imageUrl")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.java,
      emptySet(), "w")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "isHorizontalFlipped")

  /**
   * Holds the reflective defaults constructor after its first lookup; it is volatile so that a
   * reference stored by one thread is seen by the others.
   */
  @Volatile
  private var constructorRef: Constructor<InstantCameraImageCustomize>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("InstantCameraImageCustomize").append(')') }

  override fun fromJson(reader: JsonReader): InstantCameraImageCustomize {
    var originUrl: String? = null
    var imageUrl: String? = null
    var borderUrl: String? = null
    var templateUrl: String? = null
    var w: Float? = null
    var h: Float? = null
    var x: Float? = null
    var y: Float? = null
    var rotate: Float? = null
    // Starts as false only to fill the slot; whether the class default applies is decided by bit 9
    // of mask0, not by this value.
    var isHorizontalFlipped: Boolean? = false
    // Every set bit means a defaulted parameter is still missing; reading border_url, template_url
    // or is_horizontal_flipped clears bit 2, 3 or 9, which matches the parameter's position.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          originUrl = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          imageUrl = stringAdapter.fromJson(reader)
          // A null result is rejected here with both the Kotlin and the JSON name, apart from the
          // later check for keys that never appeared.
          if (imageUrl == null) {
            throw Util.unexpectedNull("imageUrl", "image_url", reader)
          }
        }
        2 -> {
          borderUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          templateUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          w = floatAdapter.fromJson(reader)
          if (w == null) {
            throw Util.unexpectedNull("w", "w", reader)
          }
        }
        5 -> {
          h = floatAdapter.fromJson(reader)
          if (h == null) {
            throw Util.unexpectedNull("h", "h", reader)
          }
        }
        6 -> {
          x = floatAdapter.fromJson(reader)
          if (x == null) {
            throw Util.unexpectedNull("x", "x", reader)
          }
        }
        7 -> {
          y = floatAdapter.fromJson(reader)
          if (y == null) {
            throw Util.unexpectedNull("y", "y", reader)
          }
        }
        8 -> {
          rotate = floatAdapter.fromJson(reader)
          if (rotate == null) {
            throw Util.unexpectedNull("rotate", "rotate", reader)
          }
        }
        9 -> {
          isHorizontalFlipped = booleanAdapter.fromJson(reader)
          if (isHorizontalFlipped == null) {
            throw Util.unexpectedNull("isHorizontalFlipped", "is_horizontal_flipped", reader)
          }
          // The bit is cleared only after the null check passes, which is what lets the direct
          // path below use !!.
          mask0 = mask0 and 0x200.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xfffffdf3 is -1 with bits 2, 3 and 9 cleared, so this path runs only when all three
    // defaulted keys appeared; JSON with border_url but no template_url leaves mask0 at 0xfffffffb
    // and takes the reflective path.
    if (mask0 == 0xfffffdf3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      if (imageUrl == null) {
        throw Util.missingProperty("imageUrl", "image_url", reader)
      } else if (w == null) {
        throw Util.missingProperty("w", "w", reader)
      } else if (h == null) {
        throw Util.missingProperty("h", "h", reader)
      } else if (x == null) {
        throw Util.missingProperty("x", "x", reader)
      } else if (y == null) {
        throw Util.missingProperty("y", "y", reader)
      } else if (rotate == null) {
        throw Util.missingProperty("rotate", "rotate", reader)
      }
      return InstantCameraImageCustomize(
          originUrl = originUrl,
          imageUrl = imageUrl,
          borderUrl = borderUrl,
          templateUrl = templateUrl,
          w = w,
          h = h,
          x = x,
          y = y,
          rotate = rotate,
          isHorizontalFlipped = isHorizontalFlipped!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      var localConstructor: Constructor<InstantCameraImageCustomize>? = this.constructorRef
      // The signature is the ten parameters, with non-null Float and Boolean as primitives, then
      // the Int mask and the marker type Kotlin appends to synthetic defaults constructors.
      if (localConstructor === null) {
        localConstructor = InstantCameraImageCustomize::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
            Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
            Float::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      if (imageUrl == null) {
        throw Util.missingProperty("imageUrl", "image_url", reader)
      } else if (w == null) {
        throw Util.missingProperty("w", "w", reader)
      } else if (h == null) {
        throw Util.missingProperty("h", "h", reader)
      } else if (x == null) {
        throw Util.missingProperty("x", "x", reader)
      } else if (y == null) {
        throw Util.missingProperty("y", "y", reader)
      } else if (rotate == null) {
        throw Util.missingProperty("rotate", "rotate", reader)
      }
      // Bits still set in mask0 tell the synthetic constructor which parameters take their
      // declared defaults, so the filler values passed for absent defaulted keys are ignored; the
      // final null fills the marker slot.
      return localConstructor.newInstance(
          originUrl,
          imageUrl,
          borderUrl,
          templateUrl,
          w,
          h,
          x,
          y,
          rotate,
          isHorizontalFlipped,
          mask0,
          null
      )
    }
  }

  /**
   * A null value is rejected rather than written as JSON null; callers that need nulls wrap this
   * adapter with nullSafe(), as the message says.
   */
  override fun toJson(writer: JsonWriter, value: InstantCameraImageCustomize?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("origin_url")
    nullableStringAdapter.toJson(writer, value.originUrl)
    writer.name("image_url")
    stringAdapter.toJson(writer, value.imageUrl)
    writer.name("border_url")
    nullableStringAdapter.toJson(writer, value.borderUrl)
    writer.name("template_url")
    nullableStringAdapter.toJson(writer, value.templateUrl)
    writer.name("w")
    floatAdapter.toJson(writer, value.w)
    writer.name("h")
    floatAdapter.toJson(writer, value.h)
    writer.name("x")
    floatAdapter.toJson(writer, value.x)
    writer.name("y")
    floatAdapter.toJson(writer, value.y)
    writer.name("rotate")
    floatAdapter.toJson(writer, value.rotate)
    writer.name("is_horizontal_flipped")
    booleanAdapter.toJson(writer, value.isHorizontalFlipped)
    writer.endObject()
  }
}
