/*
 * Converts StationArtistListResp to and from a JSON object of seven keys: four ints read through a
 * shared Int adapter, a boolean and two lists. fromJson fills local slots while scanning keys and
 * records in mask0 which of the two defaulted parameters, canStartProject and countNewRecall, were
 * present. After the object ends, it calls the primary constructor when both are present.
 * Otherwise it calls the Kotlin default-argument constructor, which is looked up once by
 * reflection and cached in constructorRef. toJson writes all seven keys in a fixed order.
 */
package com.netease.huajia.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.project_station_detail.employer.model.EmployerStationArtist

class StationArtistListRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StationArtistListResp>() {

  /**
   * A key's position in this list is the index matched in the when of fromJson, so reordering the
   * list would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("apply_count", "choice_count",
      "canStartProject", "artist_list", "new_apply", "withdraw_count", "apply_data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "countApply")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "canStartProject")

  private val employerArtistListAdapter: JsonAdapter<List<EmployerStationArtist>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EmployerStationArtist::class.java),
      emptySet(), "list")

  private val applyDataAdapter: JsonAdapter<List<ArtistTagInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ArtistTagInfo::class.java),
      emptySet(), "applyData")

  /**
   * Volatile, so a constructor looked up by one thread is visible to other threads; a race only
   * repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<StationArtistListResp>? = null

  override fun fromJson(reader: JsonReader): StationArtistListResp {
    var countApply: Int? = null
    var countChoice: Int? = null
    // When the key is absent, the value given here is not used, because the default-argument
    // constructor takes the class's own default for every parameter whose mask bit is still set.
    var canStartProject: Boolean? = false
    var list: List<EmployerStationArtist>? = null
    var countNewApply: Int? = null
    var countNewRecall: Int? = 0
    var applyData: List<ArtistTagInfo>? = null
    // A cleared bit marks a defaulted parameter that was read from the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> countApply = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countApply",
            "apply_count", reader)
        1 -> countChoice = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countChoice",
            "choice_count", reader)
        2 -> {
          canStartProject = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("canStartProject", "canStartProject", reader)
          // Clears bit 2, matching the third constructor parameter, to record that canStartProject
          // came from the JSON.
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> list = employerArtistListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list",
            "artist_list", reader)
        4 -> countNewApply = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("countNewApply", "new_apply", reader)
        5 -> {
          countNewRecall = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("countNewRecall", "withdraw_count", reader)
          // Clears bit 5, matching countNewRecall as the sixth parameter.
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> applyData = applyDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("applyData",
            "apply_data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -37 is -1 minus 4 (bit 2) minus 32 (bit 5), so it holds only when both keys appeared; for
    // example, a payload without withdraw_count leaves mask0 at -5 and takes the reflective path.
    if (mask0 == -37) {
      // Both defaulted parameters were read; call the primary constructor directly
      return StationArtistListResp(
          countApply = countApply ?: throw Util.missingProperty("countApply", "apply_count", reader),
          countChoice = countChoice ?: throw Util.missingProperty("countChoice", "choice_count",
              reader),
          canStartProject = canStartProject as Boolean,
          list = list ?: throw Util.missingProperty("list", "artist_list", reader),
          countNewApply = countNewApply ?: throw Util.missingProperty("countNewApply", "new_apply",
              reader),
          countNewRecall = countNewRecall as Int,
          applyData = applyData ?: throw Util.missingProperty("applyData", "apply_data", reader)
      )
    }
    // Otherwise go through the synthetic constructor that fills in the missing defaults
    val localConstructor: Constructor<StationArtistListResp> = this.constructorRef
        ?: StationArtistListResp::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
        Boolean::class.java, List::class.java, Int::class.java, Int::class.java, List::class.java,
        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the nine-parameter signature: the seven fields, then mask0 saying which to
    // replace with defaults, then null for the marker parameter. Required fields still throw here
    // if absent.
    return localConstructor.newInstance(
        countApply ?: throw Util.missingProperty("countApply", "apply_count", reader),
        countChoice ?: throw Util.missingProperty("countChoice", "choice_count", reader),
        canStartProject,
        list ?: throw Util.missingProperty("list", "artist_list", reader),
        countNewApply ?: throw Util.missingProperty("countNewApply", "new_apply", reader),
        countNewRecall,
        applyData ?: throw Util.missingProperty("applyData", "apply_data", reader),
        mask0,
        null
    )
  }

  /**
   * Writes keys in the same order as options, including canStartProject and withdraw_count even
   * when they hold default values.
   */
  override fun toJson(writer: JsonWriter, value_: StationArtistListResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("apply_count")
    intAdapter.toJson(writer, value_.countApply)
    writer.name("choice_count")
    intAdapter.toJson(writer, value_.countChoice)
    writer.name("canStartProject")
    booleanAdapter.toJson(writer, value_.canStartProject)
    writer.name("artist_list")
    employerArtistListAdapter.toJson(writer, value_.list)
    writer.name("new_apply")
    intAdapter.toJson(writer, value_.countNewApply)
    writer.name("withdraw_count")
    intAdapter.toJson(writer, value_.countNewRecall)
    writer.name("apply_data")
    applyDataAdapter.toJson(writer, value_.applyData)
    writer.endObject()
  }

  /**
   * Capacity 43 is 21 for the prefix, 21 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("StationArtistListResp").append(')') }

}
