/*
 * Moshi adapter for ProductFilterConfigPayloadDM, which covers two optional list keys,
 * "primary_labels" and "secondary_labels". fromJson gives each element list to a list adapter
 * built from a parameterized List type, skips keys it does not know, and accepts either key being
 * absent or set to null. toJson writes both keys back in the same order as options.
 */
package com.netease.huajia.home_products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.netease.huajia.products.model.ProductPrimaryLabelDM

class ProductFilterConfigPayloadDMJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductFilterConfigPayloadDM>() {
  /**
   * The order here sets the selectName indexes: 0 is primary_labels and 1 is secondary_labels.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("primary_labels",
      "secondary_labels")

  /**
   * Types.newParameterizedType builds the List<ProductPrimaryLabelDM> type, so Moshi returns a
   * list adapter that delegates each element to the adapter for ProductPrimaryLabelDM.
   */
  private val nullableListOfProductPrimaryLabelDMAdapter:
      JsonAdapter<List<ProductPrimaryLabelDM>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductPrimaryLabelDM::class.java),
      emptySet(), "primaryLabels")

  private val nullableListOfProductSecondaryLabelDMAdapter:
      JsonAdapter<List<ProductSecondaryLabelDM>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductSecondaryLabelDM::class.java),
      emptySet(), "secondaryLabels")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ProductFilterConfigPayloadDM").append(')')
  }

  override fun fromJson(reader: JsonReader): ProductFilterConfigPayloadDM {
    // Both locals start as null, so a key that is missing from the JSON gives a null list rather
    // than an error.
    var primaryLabels: List<ProductPrimaryLabelDM>? = null
    var secondaryLabels: List<ProductSecondaryLabelDM>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check, so an explicit JSON null is stored as null, the same result as a
        // missing key.
        0 -> primaryLabels = nullableListOfProductPrimaryLabelDMAdapter.fromJson(reader)
        1 -> secondaryLabels = nullableListOfProductSecondaryLabelDMAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped together with their entire value, so extra server fields do
          // not break decoding.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built only after endObject, once every key has been read.
    return ProductFilterConfigPayloadDM(
        primaryLabels = primaryLabels,
        secondaryLabels = secondaryLabels
    )
  }

  /**
   * A null top-level value throws; to write a nullable payload, wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ProductFilterConfigPayloadDM?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("primary_labels")
    nullableListOfProductPrimaryLabelDMAdapter.toJson(writer, value_.primaryLabels)
    writer.name("secondary_labels")
    nullableListOfProductSecondaryLabelDMAdapter.toJson(writer, value_.secondaryLabels)
    writer.endObject()
  }
}
