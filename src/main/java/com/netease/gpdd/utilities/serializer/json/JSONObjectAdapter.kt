/*
 * Moshi adapter pair for org.json JSONObject: reading goes through Moshi's generic value tree, and
 * writing emits the object's JSON text.
 */
package com.netease.gpdd.utilities.serializer.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

object JSONObjectAdapter {
  @FromJson
  fun fromJson(reader: JsonReader): JSONObject? {
    // Arrays, strings or null fail this cast, so the method returns null.
    val map = reader.readJsonValue() as? Map<*, *>
    return map?.let {
      try {
        JSONObject(it)
      } catch (ex: JSONException) {
        null
      }
    }
  }

  @ToJson
  fun toJson(writer: JsonWriter, value: JSONObject?) {
    // A null value stringifies to "null", so literal null is written.
    writer.value(Buffer().writeUtf8(value.toString()))
  }
}
