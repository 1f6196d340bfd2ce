/*
 * Reads and writes AndroidConfiguredFeatures as JSON with keys nim_logging, logcat_report and
 * load_server_msg. fromJson records in a bit mask which keys appeared. If all three appeared, it
 * calls the plain constructor. Otherwise it passes the mask to Kotlin's synthetic defaults
 * constructor so that absent properties get their declared defaults. That constructor is found by
 * reflection and cached in a volatile field.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
public class AndroidConfiguredFeaturesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AndroidConfiguredFeatures>() {
  /**
   * selectName returns a key's position in this list; bit n of mask0 belongs to option n.
   */
  private val options: Options = Options.of("nim_logging", "logcat_report", "load_server_msg")

  /**
   * A single nullable Boolean adapter serves all three properties, so a JSON null is stored as
   * null instead of failing.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java, emptySet(),
      "nimLogReportingRaw")

  @Volatile
  private var constructorRef: Constructor<AndroidConfiguredFeatures>? = null

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("AndroidConfiguredFeatures").append(')') }

  public override fun fromJson(reader: JsonReader): AndroidConfiguredFeatures {
    var nimLogReportingRaw: Boolean? = null
    var logcatReportingRaw: Boolean? = null
    var loadServerMsgRaw: Boolean? = null
    // Each property read clears its bit; bits left set mark properties that take their default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          nimLogReportingRaw = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          logcatReportingRaw = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          loadServerMsgRaw = booleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If all three keys are read, bits 0, 1 and 2 are cleared, so -1 becomes 0xfffffff8 and the
    // plain constructor runs. If only nim_logging appears, the mask stays 0xfffffffe and the path
    // below supplies defaults for the other two.
    if (mask0 == 0xfffffff8.toInt()) {
      return AndroidConfiguredFeatures(
        nimLogReportingRaw = nimLogReportingRaw,
        logcatReportingRaw = logcatReportingRaw,
        loadServerMsgRaw = loadServerMsgRaw
      )
    }
    // The field is copied to a local so it is read once. Two threads may both see null and each
    // look up the constructor.
    val localConstructor: Constructor<AndroidConfiguredFeatures>? = this.constructorRef
    val constructorToUse: Constructor<AndroidConfiguredFeatures> = if (localConstructor ==
        null) {
      // These parameter types must mirror the defaults constructor: three boxed Booleans, then the
      // Int mask, then the marker.
      val newConstructor: Constructor<AndroidConfiguredFeatures> =
          AndroidConfiguredFeatures::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = newConstructor
      newConstructor
    } else {
      localConstructor
    }
    // mask0 tells the constructor which arguments to replace with defaults; the marker argument is
    // always null.
    return constructorToUse.newInstance(
      nimLogReportingRaw,
      logcatReportingRaw,
      loadServerMsgRaw,
      mask0,
      /* DefaultConstructorMarker */ null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AndroidConfiguredFeatures?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("nim_logging")
    // A null property still goes through the adapter; whether its key is then emitted depends on
    // the writer's serializeNulls setting.
    booleanAdapter.toJson(writer, value_.nimLogReportingRaw)
    writer.name("logcat_report")
    booleanAdapter.toJson(writer, value_.logcatReportingRaw)
    writer.name("load_server_msg")
    booleanAdapter.toJson(writer, value_.loadServerMsgRaw)
    writer.endObject()
  }
}
