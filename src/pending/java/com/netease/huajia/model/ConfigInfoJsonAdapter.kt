package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ConfigInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("version", "work", "common",
      "captcha", "agreement", "copyright")

  private val versionInfoAdapter: JsonAdapter<VersionInfo> = moshi.adapter(VersionInfo::class.java,
      emptySet(), "versionInfo")

  private val workInfoAdapter: JsonAdapter<WorkInfo> = moshi.adapter(WorkInfo::class.java,
      emptySet(), "workInfo")

  private val commonInfoAdapter: JsonAdapter<CommonInfo> = moshi.adapter(CommonInfo::class.java,
      emptySet(), "commonInfo")

  private val captchaInfoAdapter: JsonAdapter<CaptchaInfo> = moshi.adapter(CaptchaInfo::class.java,
      emptySet(), "captchaInfo")

  private val agreementAdapter: JsonAdapter<Agreement> = moshi.adapter(Agreement::class.java,
      emptySet(), "agreement")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "copyright")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ConfigInfo").append(')') }

  override fun fromJson(reader: JsonReader): ConfigInfo {
    reader.beginObject()
    var versionInfo: VersionInfo? = null
    var workInfo: WorkInfo? = null
    var commonInfo: CommonInfo? = null
    var captchaInfo: CaptchaInfo? = null
    var agreement: Agreement? = null
    var copyright: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // Wire names and property names differ here: the JSON key "version" fills versionInfo,
        // "work" fills workInfo, and so on for the first five keys.
        0 -> versionInfo = this.versionInfoAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'versionInfo' was null at ${reader.path}")
        1 -> workInfo = this.workInfoAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'workInfo' was null at ${reader.path}")
        2 -> commonInfo = this.commonInfoAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'commonInfo' was null at ${reader.path}")
        3 -> captchaInfo = this.captchaInfoAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'captchaInfo' was null at ${reader.path}")
        4 -> agreement = this.agreementAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'agreement' was null at ${reader.path}")
        5 -> copyright = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so when several keys are missing the error names the first
    // one missing among versionInfo, workInfo, commonInfo, captchaInfo and agreement.
    return ConfigInfo(
        versionInfo = versionInfo ?: throw JsonDataException("Required property 'versionInfo' missing at ${reader.path}"),
        workInfo = workInfo ?: throw JsonDataException("Required property 'workInfo' missing at ${reader.path}"),
        commonInfo = commonInfo ?: throw JsonDataException("Required property 'commonInfo' missing at ${reader.path}"),
        captchaInfo = captchaInfo ?: throw JsonDataException("Required property 'captchaInfo' missing at ${reader.path}"),
        agreement = agreement ?: throw JsonDataException("Required property 'agreement' missing at ${reader.path}"),
        copyright = copyright
        )
  }

  /**
   * Values are written under the wire names ("version", not versionInfo), the same names the
   * options list matches on read.
   */
  override fun toJson(writer: JsonWriter, value: ConfigInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    this.versionInfoAdapter.toJson(writer, value.versionInfo)
    writer.name("work")
    this.workInfoAdapter.toJson(writer, value.workInfo)
    writer.name("common")
    this.commonInfoAdapter.toJson(writer, value.commonInfo)
    writer.name("captcha")
    this.captchaInfoAdapter.toJson(writer, value.captchaInfo)
    writer.name("agreement")
    this.agreementAdapter.toJson(writer, value.agreement)
    writer.name("copyright")
    this.nullableStringAdapter.toJson(writer, value.copyright)
    writer.endObject()
  }
}
