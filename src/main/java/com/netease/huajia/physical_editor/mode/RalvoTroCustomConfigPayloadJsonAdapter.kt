/*
 * Converts RalvoTroCustomConfigPayload to and from a JSON object with eight known names, passing
 * each value to a child adapter taken from the Moshi instance at construction. fromJson fills one
 * local per field and records in an int bitmask which of the three boolean keys actually appeared.
 * When all three appeared, it calls the constructor directly. Otherwise it passes the mask to a
 * constructor looked up once by reflection and cached in constructorRef, so the constructor's
 * defaults fill the missing booleans. toJson writes the same eight names in a fixed order.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for RalvoTroCustomConfigPayload; "customize" is required, and the three
 * booleans carry constructor defaults tracked through a bitmask.
 */
@OptIn(ExperimentalStdlibApi::class)
internal class RalvoTroCustomConfigPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RalvoTroCustomConfigPayload>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so 0 is
   * customize and 7 is back_template_list. Reordering these names without changing the when
   * branches would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("customize", "support_white_ink",
      "check_image_fill", "is_rotatable", "editor_background", "physical_editor_noise_feature",
      "border_template_list", "back_template_list")

  private val customizeAdapter: JsonAdapter<RalvoTroCustomize> =
      moshi.adapter(RalvoTroCustomize::class.java, emptySet(), "customize")

  /**
   * One nullable Boolean adapter is shared by support_white_ink, check_image_fill and
   * is_rotatable, so a JSON null comes back as null instead of failing.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "supportWhiteInk")

  /**
   * Reused for border_template_list and back_template_list too, since all three share the type
   * List<RalvoTroResource>.
   */
  private val editorBackgroundListAdapter: JsonAdapter<List<RalvoTroResource>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RalvoTroResource::class.java),
      emptySet(), "editorBackgroundList")

  private val noiseFeatureAdapter: JsonAdapter<LandeFenNoiseFeature?> =
      moshi.adapter(LandeFenNoiseFeature::class.java, emptySet(), "noiseFeature")

  /**
   * Volatile so that a constructor cached by one thread is visible to others. Concurrent first
   * calls may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<RalvoTroCustomConfigPayload>? = null

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("RalvoTroCustomConfigPayload").append(')')
    }

  override fun fromJson(reader: JsonReader): RalvoTroCustomConfigPayload {
    var customize0: RalvoTroCustomize? = null
    var supportWhiteInk1: Boolean? = null
    var checkImageFill2: Boolean? = null
    var isRotatable3: Boolean? = null
    var editorBackgroundList4: List<RalvoTroResource>? = null
    var noiseFeature5: LandeFenNoiseFeature? = null
    var borderTemplateList6: List<RalvoTroResource>? = null
    var backTemplateList7: List<RalvoTroResource>? = null
    // Starts with every bit set. Bits 1, 2 and 3 (values 2, 4 and 8) stand for the constructor
    // parameters supportWhiteInk, checkImageFill and isRotatable, and a set bit asks for that
    // parameter's default. Bit 0 (customize) is never cleared.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for customize fails here with unexpectedNull. A customize key that
        // is absent altogether fails later with missingProperty.
        0 -> {
          customize0 = customizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customize",
              "customize", reader)
        }
        1 -> {
          // The bit is cleared because the key is present, not because of its value, so
          // "support_white_ink": null passes null to the constructor rather than the default.
          supportWhiteInk1 = booleanAdapter.fromJson(reader)
          // Clear the default bit of this parameter
          mask = mask and 2.inv()
        }
        2 -> {
          checkImageFill2 = booleanAdapter.fromJson(reader)
          // Clear the default bit of this parameter
          mask = mask and 4.inv()
        }
        3 -> {
          isRotatable3 = booleanAdapter.fromJson(reader)
          // Clear the default bit of this parameter
          mask = mask and 8.inv()
        }
        4 -> editorBackgroundList4 = editorBackgroundListAdapter.fromJson(reader)
        5 -> noiseFeature5 = noiseFeatureAdapter.fromJson(reader)
        6 -> borderTemplateList6 = editorBackgroundListAdapter.fromJson(reader)
        7 -> backTemplateList7 = editorBackgroundListAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Clearing 2, 4 and 8 from -1 leaves ...11110001, which is -15. So this branch runs only when
    // all three boolean keys appeared, in any order or more than once.
    if (mask == -15) {
      // All parameters with defaults are set, invoke the constructor directly
      return RalvoTroCustomConfigPayload(
        customize = customize0 ?: throw Util.missingProperty("customize", "customize", reader),
        supportWhiteInk = supportWhiteInk1,
        checkImageFill = checkImageFill2,
        isRotatable = isRotatable3,
        editorBackgroundList = editorBackgroundList4,
        noiseFeature = noiseFeature5,
        borderTemplateList = borderTemplateList6,
        backTemplateList = backTemplateList7
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<RalvoTroCustomConfigPayload> = this.constructorRef ?:
        RalvoTroCustomConfigPayload::class.java.getDeclaredConstructor(RalvoTroCustomize::class.java,
        Boolean::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
        List::class.java, LandeFenNoiseFeature::class.java, List::class.java, List::class.java,
        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For example, if only support_white_ink was present, mask is -3. Bits 2 and 3 are still set,
    // so the constructor uses defaults for checkImageFill and isRotatable. The trailing null fills
    // the marker parameter that the lookup above requires.
    return localConstructor.newInstance(
      customize0 ?: throw Util.missingProperty("customize", "customize", reader),
      supportWhiteInk1,
      checkImageFill2,
      isRotatable3,
      editorBackgroundList4,
      noiseFeature5,
      borderTemplateList6,
      backTemplateList7,
      mask,
      /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: RalvoTroCustomConfigPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All eight names are written even when a value is null. The writer's null setting decides
    // whether those entries are kept. If all three boolean names are kept, reading the output back
    // takes the direct-constructor branch.
    writer.beginObject()
    writer.name("customize")
    customizeAdapter.toJson(writer, value_.customize)
    writer.name("support_white_ink")
    booleanAdapter.toJson(writer, value_.supportWhiteInk)
    writer.name("check_image_fill")
    booleanAdapter.toJson(writer, value_.checkImageFill)
    writer.name("is_rotatable")
    booleanAdapter.toJson(writer, value_.isRotatable)
    writer.name("editor_background")
    editorBackgroundListAdapter.toJson(writer, value_.editorBackgroundList)
    writer.name("physical_editor_noise_feature")
    noiseFeatureAdapter.toJson(writer, value_.noiseFeature)
    writer.name("border_template_list")
    editorBackgroundListAdapter.toJson(writer, value_.borderTemplateList)
    writer.name("back_template_list")
    editorBackgroundListAdapter.toJson(writer, value_.backTemplateList)
    writer.endObject()
  }
}
