/*
 * Reads and writes ArtworkConfig as a JSON object with the keys max_size, oversize_tip and max_MB.
 * fromJson records in mask0 whether max_MB was seen. If it was, the constructor is called
 * directly. Otherwise the synthetic defaults constructor is used, found once by reflection and
 * cached, so maxMB gets its Kotlin default.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ArtworkConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ArtworkConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("max_size", "oversize_tip",
      "max_MB")

  private val maxSizeAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "maxSize")

  private val oversizeTipsAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "oversizeTips")

  private val maxMBAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "maxMB")

  @Volatile
  private var constructorRef: Constructor<ArtworkConfig>? = null

  override fun fromJson(reader: JsonReader): ArtworkConfig {
    // Bit 2 belongs to maxMB, the only parameter with a default, and it is cleared only when
    // max_MB is read.
    var mask0 = -1
    var maxSize: Long? = null
    var oversizeTips: String? = null
    // Starts at 0 rather than null because this value is passed to a primitive int parameter. When
    // max_MB is absent, bit 2 stays set and the constructor replaces the 0 with 20.
    var maxMB: Int? = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> maxSize = maxSizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxSize",
            "max_size", reader)
        1 -> oversizeTips = oversizeTipsAdapter.fromJson(reader)
        2 -> {
          maxMB = maxMBAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxMB", "max_MB",
              reader)
          // A plain assignment works here because bit 2 is the only bit this method ever clears.
          mask0 = 0xFFFFFFFB.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xFFFFFFFB.toInt()) {
      // All parameters with defaults were read, call the constructor directly
      return ArtworkConfig(
        maxSize = maxSize ?: throw Util.missingProperty("maxSize", "max_size", reader),
        oversizeTips = oversizeTips,
        maxMB = maxMB as Int
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ArtworkConfig> = this.constructorRef ?:
        ArtworkConfig::class.java.getDeclaredConstructor(Long::class.java, String::class.java, Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // For example, {"max_size": 10} leaves mask0 at -1, so the call receives (10, null, 0, -1,
      // null) and the result has maxMB 20.
      return localConstructor.newInstance(
        maxSize ?: throw Util.missingProperty("maxSize", "max_size", reader), // 0
        oversizeTips, // 1
        maxMB, // 2
        mask0, // 3
        null // 4
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ArtworkConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("max_size")
    maxSizeAdapter.toJson(writer, value_.maxSize)
    writer.name("oversize_tip")
    oversizeTipsAdapter.toJson(writer, value_.oversizeTips)
    writer.name("max_MB")
    maxMBAdapter.toJson(writer, value_.maxMB)
    writer.endObject()
  }

  /**
   * 35 is the exact length of GeneratedJsonAdapter(ArtworkConfig).
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ArtworkConfig").append(')')
    }
}
