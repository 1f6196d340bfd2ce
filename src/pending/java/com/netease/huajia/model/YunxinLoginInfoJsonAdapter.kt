/*
 * Converts YunxinLoginInfo to and from a JSON object whose keys are snake_case names such as
 * "appkey" and "pk_cer_name". fromJson reads the keys in any order, matches each one against the
 * shared options list, and keeps each value in a local variable until the object closes. It then
 * builds the model and throws JsonDataException for any required field that was missing or null.
 * token is the only field allowed to be absent or null. toJson writes all seven keys in one fixed
 * order, using the same two string adapters that fromJson uses.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class YunxinLoginInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<YunxinLoginInfo>() {
  /**
   * Each key's position in this list is the branch number in fromJson's when, so "token" at index
   * 4 lands in branch 4. Reordering the keys without renumbering the branches would put values
   * into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appkey", "accid",
      "guest_service_accid", "apns_cer_name", "token", "system_notification_accid",
      "pk_cer_name")

  /**
   * This one non-null adapter serves all six required fields, both when reading and when writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appKey")

  /**
   * A separate nullable adapter lets token read and write JSON null without throwing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  override fun toString(): String = "GeneratedJsonAdapter(YunxinLoginInfo)"

  override fun fromJson(reader: JsonReader): YunxinLoginInfo {
    reader.beginObject()
    var appKey: String? = null
    var accid: String? = null
    var guestServiceAccId: String? = null
    var apns: String? = null
    var token: String? = null
    var sysNotifyAccId: String? = null
    var pkcn: String? = null
    // If a key appears twice, the later value overwrites the earlier one, because each branch
    // simply reassigns its local.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> appKey = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'appKey' was null at ${reader.path}")
        1 -> accid = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'accid' was null at ${reader.path}")
        2 -> guestServiceAccId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'guestServiceAccId' was null at ${reader.path}")
        3 -> apns = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'apns' was null at ${reader.path}")
        // A null or absent token stays null, and the model accepts that.
        4 -> token = nullableStringAdapter.fromJson(reader)
        5 -> sysNotifyAccId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'sysNotifyAccId' was null at ${reader.path}")
        6 -> pkcn = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'pkcn' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its value must both be skipped, so the reader stays aligned on the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing-field checks run only after the whole object has been read, so one absent key fails
    // only at this point.
    return YunxinLoginInfo(
        appKey = appKey ?: throw JsonDataException(
            "Required property 'appKey' missing at ${reader.path}"),
        accid = accid ?: throw JsonDataException(
            "Required property 'accid' missing at ${reader.path}"),
        guestServiceAccId = guestServiceAccId ?: throw JsonDataException(
            "Required property 'guestServiceAccId' missing at ${reader.path}"),
        apns = apns ?: throw JsonDataException(
            "Required property 'apns' missing at ${reader.path}"),
        token = token,
        sysNotifyAccId = sysNotifyAccId ?: throw JsonDataException(
            "Required property 'sysNotifyAccId' missing at ${reader.path}"),
        pkcn = pkcn ?: throw JsonDataException(
            "Required property 'pkcn' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: YunxinLoginInfo?) {
    // A null model is rejected, so callers that need to write null must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appkey")
    stringAdapter.toJson(writer, value.appKey)
    writer.name("accid")
    stringAdapter.toJson(writer, value.accid)
    writer.name("guest_service_accid")
    stringAdapter.toJson(writer, value.guestServiceAccId)
    writer.name("apns_cer_name")
    stringAdapter.toJson(writer, value.apns)
    writer.name("token")
    nullableStringAdapter.toJson(writer, value.token)
    writer.name("system_notification_accid")
    stringAdapter.toJson(writer, value.sysNotifyAccId)
    writer.name("pk_cer_name")
    stringAdapter.toJson(writer, value.pkcn)
    writer.endObject()
  }
}
