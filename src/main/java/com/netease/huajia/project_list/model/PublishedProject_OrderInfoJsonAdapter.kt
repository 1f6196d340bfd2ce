/*
 * Maps the thirteen keys of a JSON order object onto PublishedProject.OrderInfo and back. fromJson
 * collects each key into a local nullable variable, then builds the object, throwing when "id",
 * "result_price" or "artist" is absent or null; the other ten properties accept absence. toJson
 * writes the same thirteen names in the options order. Several adapters are reused across keys of
 * the same type, so changing one adapter's type changes every key that shares it.
 */
package com.netease.huajia.project_list.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.order3.ReviewStatus
import app.artwork2.OrderStatusId
import app.order.types.WaitActionType

class PublishedProject_OrderInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublishedProject.OrderInfo>() {
  /**
   * The position of each name is the index selectName returns, so branch 0 is "id" and branch 12
   * is "in_showcase". Inserting a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "status",
      "detail_status_desc",
      "expected_finish_time",
      "result_price",
      "artist",
      "action_type",
      "has_image",
      "last_image_work",
      "pay_time",
      "pay_price",
      "evaluate_status",
      "in_showcase")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val statusAdapter: JsonAdapter<OrderStatusId> =
      moshi.adapter(OrderStatusId::class.java, emptySet(), "status")

  private val statusDescAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "statusDetailDescription")

  /**
   * Requested with the boxed Long type so a key can stay null. It is shared by
   * "expected_finish_time", "pay_time" and "pay_price".
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "expectedFinishTsSecs")

  /**
   * Unlike longAdapter, this requests the primitive long type. The result is still null-checked in
   * the "result_price" branch because the property is required.
   */
  private val artistActualSalaryCentsAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "artistActualSalaryCents")

  private val selectedArtistAdapter: JsonAdapter<BasicUser> =
      moshi.adapter(BasicUser::class.java, emptySet(), "selectedArtist")

  private val actionTypeAdapter: JsonAdapter<WaitActionType> =
      moshi.adapter(WaitActionType::class.java, emptySet(), "actionType")

  /**
   * Boxed Boolean adapter used both for "has_image" and for "in_showcase", which fills
   * hasImportedCloset.
   */
  private val hasImageArtworkAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasImageArtwork")

  private val lastImageOrderFileAdapter: JsonAdapter<Media> =
      moshi.adapter(Media::class.java, emptySet(), "lastImageOrderFile")

  private val reviewStatusAdapter: JsonAdapter<ReviewStatus> =
      moshi.adapter(ReviewStatus::class.java, emptySet(), "reviewStatus")

  override fun fromJson(reader: JsonReader): PublishedProject.OrderInfo {
    var id: String? = null
    var status: OrderStatusId? = null
    var statusDetailDescription: String? = null
    var expectedFinishTsSecs: Long? = null
    var artistActualSalaryCents: Long? = null
    var selectedArtist: BasicUser? = null
    var actionType: WaitActionType? = null
    var hasImageArtwork: Boolean? = null
    var lastImageOrderFile: Media? = null
    // firstPayTimeSeconds, payPriceCents and hasImportedCloset have no adapter of their own. They
    // are filled from "pay_time", "pay_price" and "in_showcase" respectively.
    var firstPayTimeSeconds: Long? = null
    var payPriceCents: Long? = null
    var reviewStatus: ReviewStatus? = null
    var hasImportedCloset: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required keys are checked at two points: an explicit null throws here via
        // unexpectedNull, while an absent key is caught after endObject by missingProperty.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> status = statusAdapter.fromJson(reader)
        2 -> statusDetailDescription = statusDescAdapter.fromJson(reader)
        3 -> expectedFinishTsSecs = longAdapter.fromJson(reader)
        // The error names both sides, the property artistActualSalaryCents and the JSON key
        // "result_price", so a message can be traced back to the payload.
        4 -> artistActualSalaryCents = artistActualSalaryCentsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("artistActualSalaryCents", "result_price", reader)
        5 -> selectedArtist = selectedArtistAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "selectedArtist", "artist", reader)
        6 -> actionType = actionTypeAdapter.fromJson(reader)
        7 -> hasImageArtwork = hasImageArtworkAdapter.fromJson(reader)
        8 -> lastImageOrderFile = lastImageOrderFileAdapter.fromJson(reader)
        9 -> firstPayTimeSeconds = longAdapter.fromJson(reader)
        10 -> payPriceCents = longAdapter.fromJson(reader)
        11 -> reviewStatus = reviewStatusAdapter.fromJson(reader)
        12 -> hasImportedCloset = hasImageArtworkAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required checks run in argument order, so a payload missing both "id" and "artist" reports
    // only "id".
    return PublishedProject.OrderInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        status = status,
        statusDetailDescription = statusDetailDescription,
        expectedFinishTsSecs = expectedFinishTsSecs,
        artistActualSalaryCents = artistActualSalaryCents ?: throw
            Util.missingProperty("artistActualSalaryCents", "result_price", reader),
        selectedArtist = selectedArtist ?: throw Util.missingProperty("selectedArtist", "artist",
            reader),
        actionType = actionType,
        hasImageArtwork = hasImageArtwork,
        lastImageOrderFile = lastImageOrderFile,
        firstPayTimeSeconds = firstPayTimeSeconds,
        payPriceCents = payPriceCents,
        reviewStatus = reviewStatus,
        hasImportedCloset = hasImportedCloset
    )
  }

  override fun toJson(writer: JsonWriter, value_: PublishedProject.OrderInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property's name is handed to the writer, including optional ones whose value is null;
    // the writer's own null handling decides what appears in the output.
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.name("detail_status_desc")
    statusDescAdapter.toJson(writer, value_.statusDetailDescription)
    writer.name("expected_finish_time")
    longAdapter.toJson(writer, value_.expectedFinishTsSecs)
    writer.name("result_price")
    artistActualSalaryCentsAdapter.toJson(writer, value_.artistActualSalaryCents)
    writer.name("artist")
    selectedArtistAdapter.toJson(writer, value_.selectedArtist)
    writer.name("action_type")
    actionTypeAdapter.toJson(writer, value_.actionType)
    writer.name("has_image")
    hasImageArtworkAdapter.toJson(writer, value_.hasImageArtwork)
    writer.name("last_image_work")
    lastImageOrderFileAdapter.toJson(writer, value_.lastImageOrderFile)
    writer.name("pay_time")
    longAdapter.toJson(writer, value_.firstPayTimeSeconds)
    writer.name("pay_price")
    longAdapter.toJson(writer, value_.payPriceCents)
    writer.name("evaluate_status")
    reviewStatusAdapter.toJson(writer, value_.reviewStatus)
    writer.name("in_showcase")
    hasImageArtworkAdapter.toJson(writer, value_.hasImportedCloset)
    writer.endObject()
  }

  /**
   * Capacity 48 is the exact length: 21 for "GeneratedJsonAdapter(", 26 for the type name and 1
   * for ')'.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("PublishedProject.OrderInfo")
      append(')')
    }
}
