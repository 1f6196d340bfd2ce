/*
 * Moshi adapter turning a JSON object into RequestConfig and back. fromJson walks the object once,
 * storing each known key's value in a local and clearing that key's bit in mask0, and skips
 * unknown keys. After the object closes, the mask decides whether the primary constructor is
 * called directly or the Kotlin default-argument constructor is invoked by reflection, with its
 * lookup cached in constructorRef. toJson writes all eight keys in a fixed order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [RequestConfig].
 */
public class RequestConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<RequestConfig>() {
  /**
   * selectName returns a position in this list, so the order here must match the branches in
   * fromJson and the mask bit assigned to each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "paging_filtered_empty_retry",
      "paging_filtered_empty_retry_times_max",
      "request_error",
      "request_error_parsed_non_200",
      "request_error_query",
      "request_error_network",
      "request_error_network_sample",
      "image")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "pagingFilteredEmptyDataRetryRaw")

  /**
   * One adapter serves all five Int fields; the name given is only that of the first field.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "pagingFilteredEmptyDataRetryTimesMaxRaw")

  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(),
      "networkErrorReportSampleRateRaw")

  private val nullableImageConfigAdapter: JsonAdapter<RequestConfig.ImageConfig?> =
      moshi.adapter(RequestConfig.ImageConfig::class.java, emptySet(), "imageConfig")

  /**
   * Cached reflective handle to the default-argument constructor; volatile so a value stored by
   * one thread is seen by others, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<RequestConfig>? = null

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("RequestConfig").append(')') }

  @Throws(IOException::class)
  public override fun fromJson(reader: JsonReader): RequestConfig {
    var pagingFilteredEmptyDataRetryRaw: Boolean? = null
    var pagingFilteredEmptyDataRetryTimesMaxRaw: Int? = null
    var requestErrorEnabledVersion: Int? = null
    var requestErrorEnabledForParsedNon200Version: Int? = null
    var requestErrorWithQueryVersion: Int? = null
    var networkErrorReportVersion: Int? = null
    var networkErrorReportSampleRateRaw: Float? = null
    var imageConfig: RequestConfig.ImageConfig? = null
    // Bits 0 to 6 stand for the seven parameters with defaults; a set bit means absent, so the
    // default applies, and starting from -1 marks all of them absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again and its later value overwrites the earlier one; mask bits are
      // only ever cleared.
      when (reader.selectName(options)) {
        0 -> {
          pagingFilteredEmptyDataRetryRaw = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          pagingFilteredEmptyDataRetryTimesMaxRaw = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          requestErrorEnabledVersion = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          requestErrorEnabledForParsedNon200Version = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          requestErrorWithQueryVersion = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          networkErrorReportVersion = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          networkErrorReportSampleRateRaw = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        // imageConfig has no default, so it gets no mask bit; if the key is absent it stays null,
        // which its nullable type allows.
        7 -> imageConfig = nullableImageConfigAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -128 is -1 with bits 0 to 6 cleared, meaning all seven defaulted keys were present, even if
    // with null values. With only request_error and image present, mask0 is -1 and ~4 = -5, so the
    // reflective branch runs.
    if (mask0 == -128) {
      return RequestConfig(
          pagingFilteredEmptyDataRetryRaw = pagingFilteredEmptyDataRetryRaw,
          pagingFilteredEmptyDataRetryTimesMaxRaw = pagingFilteredEmptyDataRetryTimesMaxRaw,
          requestErrorEnabledVersion = requestErrorEnabledVersion,
          requestErrorEnabledForParsedNon200Version = requestErrorEnabledForParsedNon200Version,
          requestErrorWithQueryVersion = requestErrorWithQueryVersion,
          networkErrorReportVersion = networkErrorReportVersion,
          networkErrorReportSampleRateRaw = networkErrorReportSampleRateRaw,
          imageConfig = imageConfig
      )
    } else {
      // The parameter types follow the primary constructor, then come the int mask and the marker
      // type Kotlin adds to default-argument constructors.
      val localConstructor: Constructor<RequestConfig> = this.constructorRef ?:
          RequestConfig::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Float::class.javaObjectType, RequestConfig.ImageConfig::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // The mask tells the synthetic constructor which parameters to replace with their defaults;
      // null fills the marker argument.
      return localConstructor.newInstance(
          pagingFilteredEmptyDataRetryRaw,
          pagingFilteredEmptyDataRetryTimesMaxRaw,
          requestErrorEnabledVersion,
          requestErrorEnabledForParsedNon200Version,
          requestErrorWithQueryVersion,
          networkErrorReportVersion,
          networkErrorReportSampleRateRaw,
          imageConfig,
          mask0,
          null
      )
    }
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value_: RequestConfig?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields go through the nullable adapters as JSON null; whether the name is then emitted
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("paging_filtered_empty_retry")
    nullableBooleanAdapter.toJson(writer, value_.pagingFilteredEmptyDataRetryRaw)
    writer.name("paging_filtered_empty_retry_times_max")
    nullableIntAdapter.toJson(writer, value_.pagingFilteredEmptyDataRetryTimesMaxRaw)
    writer.name("request_error")
    nullableIntAdapter.toJson(writer, value_.requestErrorEnabledVersion)
    writer.name("request_error_parsed_non_200")
    nullableIntAdapter.toJson(writer, value_.requestErrorEnabledForParsedNon200Version)
    writer.name("request_error_query")
    nullableIntAdapter.toJson(writer, value_.requestErrorWithQueryVersion)
    writer.name("request_error_network")
    nullableIntAdapter.toJson(writer, value_.networkErrorReportVersion)
    writer.name("request_error_network_sample")
    nullableFloatAdapter.toJson(writer, value_.networkErrorReportSampleRateRaw)
    writer.name("image")
    nullableImageConfigAdapter.toJson(writer, value_.imageConfig)
    writer.endObject()
  }
}
