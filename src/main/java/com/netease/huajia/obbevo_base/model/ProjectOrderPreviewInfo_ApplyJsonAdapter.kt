/*
 * Reads and writes ProjectOrderPreviewInfo.Apply as a JSON object with the keys id,
 * expected_start_time and expected_finish_time. fromJson collects values by the index selectName
 * gives from options, then builds the model after endObject. It requires id and the start time and
 * allows the finish time to be null or absent. toJson writes the three keys back in the same
 * order.
 */
package com.netease.huajia.obbevo_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectOrderPreviewInfo_ApplyJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectOrderPreviewInfo.Apply>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "expected_start_time", "expected_finish_time")

  private val idAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "id")

  /**
   * Requested with Long::class.java, the primitive long type, whereas the finish-time adapter
   * below uses the boxed java.lang.Long so a JSON null can come back as null.
   */
  private val expectedStartTsSecsAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
      emptySet(), "expectedStartTsSecs")

  private val expectedFinishTsSecsAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "expectedFinishTsSecs")

  override fun fromJson(reader: JsonReader): ProjectOrderPreviewInfo.Apply {
    var id: String? = null
    var expectedStartTsSecs: Long? = null
    var expectedFinishTsSecs: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id
          id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        1 -> {
          // expectedStartTsSecs
          expectedStartTsSecs = expectedStartTsSecsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectedStartTsSecs", "expected_start_time", reader)
        }

        // Optional: a null value or a missing key leaves expectedFinishTsSecs null.
        2 -> {
          // expectedFinishTsSecs
          expectedFinishTsSecs = expectedFinishTsSecsAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing id or expected_start_time throws missingProperty here, after the whole object has
    // been consumed.
    return ProjectOrderPreviewInfo.Apply(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        expectedStartTsSecs = expectedStartTsSecs ?:
            throw Util.missingProperty("expectedStartTsSecs", "expected_start_time", reader),
        expectedFinishTsSecs = expectedFinishTsSecs
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProjectOrderPreviewInfo.Apply?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("expected_start_time")
    expectedStartTsSecsAdapter.toJson(writer, value_.expectedStartTsSecs)
    writer.name("expected_finish_time")
    expectedFinishTsSecsAdapter.toJson(writer, value_.expectedFinishTsSecs)
    writer.endObject()
  }

  /**
   * 51 = 21 for the prefix, 29 for "ProjectOrderPreviewInfo.Apply" and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ProjectOrderPreviewInfo.Apply").append(')')
    }
}
