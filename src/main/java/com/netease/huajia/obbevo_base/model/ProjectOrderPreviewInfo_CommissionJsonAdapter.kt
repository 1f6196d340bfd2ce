/*
 * Maps ProjectOrderPreviewInfo.Commission to and from a JSON object whose keys differ from the
 * property names: title holds name, plans holds the DeliveryStage list and service_fee_option
 * holds serviceFeeType. fromJson stores each recognized key's value in a local, skips unknown keys
 * and builds the model after endObject. It fails if id, title or plans is null or missing. toJson
 * writes all four keys in the options order.
 */
package com.netease.huajia.obbevo_base.model

import com.netease.huajia.core.model.delivery.DeliveryStage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.order.file.PayType

class ProjectOrderPreviewInfo_CommissionJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectOrderPreviewInfo.Commission>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "title", "plans", "service_fee_option")

  /**
   * Shared by id and name, since both are strings; both fields read and write through this one
   * adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val stagesAdapter: JsonAdapter<List<DeliveryStage>> =
      moshi.adapter<List<DeliveryStage>>(Types.newParameterizedType(List::class.java,
      DeliveryStage::class.java), emptySet(), "stages")

  /**
   * Nullable because service_fee_option is optional; a JSON null or an absent key leaves
   * serviceFeeType null.
   */
  private val serviceFeeTypeAdapter: JsonAdapter<PayType?> = moshi.adapter<PayType?>(PayType::class.java,
      emptySet(), "serviceFeeType")

  override fun fromJson(reader: JsonReader): ProjectOrderPreviewInfo.Commission {
    var id: String? = null
    var name: String? = null
    var stages: List<DeliveryStage>? = null
    var serviceFeeType: PayType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        // The title key fills name; a JSON null throws unexpectedNull, reporting both names.
        1 -> {
          // name
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title",
              reader)
        }

        2 -> {
          // stages
          stages = stagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stages", "plans",
              reader)
        }

        3 -> {
          // serviceFeeType
          serviceFeeType = serviceFeeTypeAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // stages must be present but may be an empty list; only a missing plans key fails here, and a
    // null plans value has already thrown during the loop.
    return ProjectOrderPreviewInfo.Commission(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "title", reader),
        stages = stages ?: throw Util.missingProperty("stages", "plans", reader),
        serviceFeeType = serviceFeeType
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProjectOrderPreviewInfo.Commission?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.name)
    writer.name("plans")
    stagesAdapter.toJson(writer, value_.stages)
    writer.name("service_fee_option")
    serviceFeeTypeAdapter.toJson(writer, value_.serviceFeeType)
    writer.endObject()
  }

  /**
   * 56 = 21 for the prefix, 34 for "ProjectOrderPreviewInfo.Commission" and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("ProjectOrderPreviewInfo.Commission").append(')')
    }
}
