/*
 * Converts EmployerStatonProject to and from JSON with Moshi, mapping snake_case and mixed-case
 * keys onto its properties. The constructor asks Moshi once for one adapter per value type, and
 * fromJson and toJson reuse those adapters for every field of that type. fromJson reads the object
 * in one pass into local variables, matching each key by its index in the options table. It then
 * builds the object from the required values and lays the optional ones over the constructor
 * defaults with copy. toJson writes every property back under the same keys, so the key list and
 * both methods must use the same spelling.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Its only state is the adapters fixed at construction, so reads and writes share nothing between
 * calls.
 */
class EmployerStatonProjectJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmployerStatonProject>() {
  /**
   * selectName returns the position of the matched name here, and the when branches 0 to 32 rely
   * on this order, so inserting a name shifts every later index. Several keys differ from the
   * property they fill, for example "add_time" goes to addDate, "business_type" to projectType and
   * "sub_corp_tag" to useStatus.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "end_days",
      "isDelay", "status", "stop_recruit", "isRecruitStoped", "tip_title", "tip_detail",
      "add_time", "process_tip", "demand_desc", "end_date", "work_desc", "min_price", "max_price",
      "examples", "business_type", "update_step", "price_type", "sub_corp_type", "is_public",
      "corp_type", "sub_corp_tag", "style", "color_type", "color_type_desc", "size_type",
      "size_type_desc", "work_type", "artist_tag", "work_can_public", "project_aid")

  /**
   * One adapter serves every non-null String field. The third argument is the property name Moshi
   * puts in its error messages, taken here from the first field of that type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "endDays")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isDelay")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "addDate")

  private val listOfDemandDescAdapter: JsonAdapter<List<DemandDesc>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DemandDesc::class.java),
      emptySet(), "demandDesc")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "endDate")

  /**
   * javaObjectType requests the boxed Long, so this adapter can return null. Long::class.java
   * would be the primitive type.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "minPrice")

  private val listOfExampleAdapter: JsonAdapter<List<Example>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Example::class.java), emptySet(),
      "examples")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "projectType")

  private val nullableProjectUseStatusTagAdapter: JsonAdapter<ProjectUseStatusTag?> =
      moshi.adapter(ProjectUseStatusTag::class.java, emptySet(), "useStatus")

  /**
   * List elements must be boxed, hence Int::class.javaObjectType. The same adapter reads and
   * writes style, work_type and artist_tag.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "style")

  override fun toString(): String = "GeneratedJsonAdapter(EmployerStatonProject)"

  override fun fromJson(reader: JsonReader): EmployerStatonProject {
    // Fails if the next token is not an object, so arrays or scalars are rejected before any field
    // is read.
    reader.beginObject()
    // Each local starts null, so after the loop a null required value means its key never
    // appeared.
    var id: String? = null
    var name: String? = null
    var endDays: Int? = null
    var isDelay: Boolean? = null
    var status: Int? = null
    var stopRecuit: Int? = null
    var isRecruitStoped: Boolean? = null
    var tipTitle: String? = null
    var tipDetail: String? = null
    var addDate: Long? = null
    var processTip: String? = null
    var demandDesc: List<DemandDesc>? = null
    var endDate: String? = null
    var workDesc: String? = null
    var minPrice: Long? = null
    var maxPrice: Long? = null
    var examples: List<Example>? = null
    // A null alone cannot tell an absent key from one sent as null. So each nullable property that
    // has a default also gets a Set flag, which turns true whenever its key is read.
    var projectType: Int? = null
    var projectTypeSet: Boolean = false
    var updateStep: Int? = null
    var updateStepSet: Boolean = false
    var priceType: Int? = null
    var priceTypeSet: Boolean = false
    var subCorpType: Int? = null
    var subCorpTypeSet: Boolean = false
    var isPublic: Int? = null
    var isPublicSet: Boolean = false
    var corpType: Int? = null
    var corpTypeSet: Boolean = false
    var useStatus: ProjectUseStatusTag? = null
    var useStatusSet: Boolean = false
    var style: List<Int>? = null
    var styleSet: Boolean = false
    var colorType: Int? = null
    var colorTypeSet: Boolean = false
    var colorTypeDesc: String? = null
    var colorTypeDescSet: Boolean = false
    var sizeType: Int? = null
    var sizeTypeSet: Boolean = false
    var sizeTypeDesc: String? = null
    var sizeTypeDescSet: Boolean = false
    var workType: List<Int>? = null
    var workTypeSet: Boolean = false
    var artistTag: List<Int>? = null
    var artistTagSet: Boolean = false
    var workCanPublic: Int? = null
    var workCanPublicSet: Boolean = false
    var projectAid: String? = null
    var projectAidSet: Boolean = false

    // If a key is repeated in the input, the later value wins, because each branch simply
    // reassigns.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required key that is present but null fails at once and reports the JSON path, for
        // example {"id":null} fails at $.id.
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'name' was null at ${reader.path}")
        2 -> endDays = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'endDays' was null at ${reader.path}")
        // isDelay must not be null when present, but it has no missing check below. If the key is
        // absent, the copy step keeps the constructor default. The same holds for isRecruitStoped,
        // tipTitle and tipDetail.
        3 -> isDelay = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isDelay' was null at ${reader.path}")
        4 -> status = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'status' was null at ${reader.path}")
        5 -> stopRecuit = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'stopRecuit' was null at ${reader.path}")
        6 -> isRecruitStoped = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'isRecruitStoped' was null at ${reader.path}")
        7 -> tipTitle = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'tipTitle' was null at ${reader.path}")
        8 -> tipDetail = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'tipDetail' was null at ${reader.path}")
        9 -> addDate = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'addDate' was null at ${reader.path}")
        10 -> processTip = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'processTip' was null at ${reader.path}")
        11 -> demandDesc = listOfDemandDescAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'demandDesc' was null at ${reader.path}")
        // endDate, workDesc, minPrice and maxPrice accept null and go straight into the
        // constructor, so an absent key and a null value both give null.
        12 -> endDate = nullableStringAdapter.fromJson(reader)
        13 -> workDesc = nullableStringAdapter.fromJson(reader)
        14 -> minPrice = nullableLongAdapter.fromJson(reader)
        15 -> maxPrice = nullableLongAdapter.fromJson(reader)
        16 -> examples = listOfExampleAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'examples' was null at ${reader.path}")
        // For example "business_type": null sets projectTypeSet, so copy writes null over any
        // default. An absent key leaves the flag false and keeps the default.
        17 -> {
          projectType = nullableIntAdapter.fromJson(reader)
          projectTypeSet = true
        }
        18 -> {
          updateStep = nullableIntAdapter.fromJson(reader)
          updateStepSet = true
        }
        19 -> {
          priceType = nullableIntAdapter.fromJson(reader)
          priceTypeSet = true
        }
        20 -> {
          subCorpType = nullableIntAdapter.fromJson(reader)
          subCorpTypeSet = true
        }
        21 -> {
          isPublic = nullableIntAdapter.fromJson(reader)
          isPublicSet = true
        }
        22 -> {
          corpType = nullableIntAdapter.fromJson(reader)
          corpTypeSet = true
        }
        23 -> {
          useStatus = nullableProjectUseStatusTagAdapter.fromJson(reader)
          useStatusSet = true
        }
        24 -> {
          style = nullableListOfIntAdapter.fromJson(reader)
          styleSet = true
        }
        25 -> {
          colorType = nullableIntAdapter.fromJson(reader)
          colorTypeSet = true
        }
        26 -> {
          colorTypeDesc = nullableStringAdapter.fromJson(reader)
          colorTypeDescSet = true
        }
        27 -> {
          sizeType = nullableIntAdapter.fromJson(reader)
          sizeTypeSet = true
        }
        28 -> {
          sizeTypeDesc = nullableStringAdapter.fromJson(reader)
          sizeTypeDescSet = true
        }
        29 -> {
          workType = nullableListOfIntAdapter.fromJson(reader)
          workTypeSet = true
        }
        30 -> {
          artistTag = nullableListOfIntAdapter.fromJson(reader)
          artistTagSet = true
        }
        31 -> {
          workCanPublic = nullableIntAdapter.fromJson(reader)
          workCanPublicSet = true
        }
        32 -> {
          projectAid = nullableStringAdapter.fromJson(reader)
          projectAidSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects and arrays included, so the next
          // hasNext sees the following key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace before the object is built, leaving the reader just past this
    // object.
    reader.endObject()
    // Build with the required values first, then apply the optional ones over the defaults
    var result = EmployerStatonProject(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        name = name ?: throw JsonDataException(
            "Required property 'name' missing at ${reader.path}"),
        endDays = endDays ?: throw JsonDataException(
            "Required property 'endDays' missing at ${reader.path}"),
        status = status ?: throw JsonDataException(
            "Required property 'status' missing at ${reader.path}"),
        stopRecuit = stopRecuit ?: throw JsonDataException(
            "Required property 'stopRecuit' missing at ${reader.path}"),
        addDate = addDate ?: throw JsonDataException(
            "Required property 'addDate' missing at ${reader.path}"),
        processTip = processTip ?: throw JsonDataException(
            "Required property 'processTip' missing at ${reader.path}"),
        demandDesc = demandDesc ?: throw JsonDataException(
            "Required property 'demandDesc' missing at ${reader.path}"),
        endDate = endDate,
        workDesc = workDesc,
        minPrice = minPrice,
        maxPrice = maxPrice,
        examples = examples ?: throw JsonDataException(
            "Required property 'examples' missing at ${reader.path}"))
    // Two rules pick each value here. For isDelay, isRecruitStoped, tipTitle and tipDetail a null
    // can only mean an absent key, because a null value already threw. For the flagged properties
    // the flag decides, so {"style":null} gives style null, while no style key keeps result.style.
    result = result.copy(
        isDelay = isDelay ?: result.isDelay,
        isRecruitStoped = isRecruitStoped ?: result.isRecruitStoped,
        tipTitle = tipTitle ?: result.tipTitle,
        tipDetail = tipDetail ?: result.tipDetail,
        projectType = if (projectTypeSet) projectType else result.projectType,
        updateStep = if (updateStepSet) updateStep else result.updateStep,
        priceType = if (priceTypeSet) priceType else result.priceType,
        subCorpType = if (subCorpTypeSet) subCorpType else result.subCorpType,
        isPublic = if (isPublicSet) isPublic else result.isPublic,
        corpType = if (corpTypeSet) corpType else result.corpType,
        useStatus = if (useStatusSet) useStatus else result.useStatus,
        style = if (styleSet) style else result.style,
        colorType = if (colorTypeSet) colorType else result.colorType,
        colorTypeDesc = if (colorTypeDescSet) colorTypeDesc else result.colorTypeDesc,
        sizeType = if (sizeTypeSet) sizeType else result.sizeType,
        sizeTypeDesc = if (sizeTypeDescSet) sizeTypeDesc else result.sizeTypeDesc,
        workType = if (workTypeSet) workType else result.workType,
        artistTag = if (artistTagSet) artistTag else result.artistTag,
        workCanPublic = if (workCanPublicSet) workCanPublic else result.workCanPublic,
        projectAid = if (projectAidSet) projectAid else result.projectAid)
    return result
  }

  /**
   * Handles non-null values only. A caller that needs to write null must use the adapter's
   * nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value: EmployerStatonProject?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Writes every property. For a nullable property holding null, whether its key appears depends
    // on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("end_days")
    intAdapter.toJson(writer, value.endDays)
    writer.name("isDelay")
    booleanAdapter.toJson(writer, value.isDelay)
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.name("stop_recruit")
    // stopRecuit goes out under "stop_recruit", the same key fromJson reads, so a written value
    // reads back into the same property.
    intAdapter.toJson(writer, value.stopRecuit)
    writer.name("isRecruitStoped")
    booleanAdapter.toJson(writer, value.isRecruitStoped)
    writer.name("tip_title")
    stringAdapter.toJson(writer, value.tipTitle)
    writer.name("tip_detail")
    stringAdapter.toJson(writer, value.tipDetail)
    writer.name("add_time")
    // addDate is written as "add_time" to match index 9 of options.
    longAdapter.toJson(writer, value.addDate)
    writer.name("process_tip")
    stringAdapter.toJson(writer, value.processTip)
    writer.name("demand_desc")
    listOfDemandDescAdapter.toJson(writer, value.demandDesc)
    writer.name("end_date")
    nullableStringAdapter.toJson(writer, value.endDate)
    writer.name("work_desc")
    nullableStringAdapter.toJson(writer, value.workDesc)
    writer.name("min_price")
    nullableLongAdapter.toJson(writer, value.minPrice)
    writer.name("max_price")
    nullableLongAdapter.toJson(writer, value.maxPrice)
    writer.name("examples")
    listOfExampleAdapter.toJson(writer, value.examples)
    // projectType is written under "business_type", matching the key fromJson reads, so a round
    // trip restores it.
    writer.name("business_type")
    nullableIntAdapter.toJson(writer, value.projectType)
    writer.name("update_step")
    nullableIntAdapter.toJson(writer, value.updateStep)
    writer.name("price_type")
    nullableIntAdapter.toJson(writer, value.priceType)
    writer.name("sub_corp_type")
    nullableIntAdapter.toJson(writer, value.subCorpType)
    writer.name("is_public")
    nullableIntAdapter.toJson(writer, value.isPublic)
    writer.name("corp_type")
    nullableIntAdapter.toJson(writer, value.corpType)
    writer.name("sub_corp_tag")
    // useStatus goes out under "sub_corp_tag", which index 23 of options reads back into
    // useStatus.
    nullableProjectUseStatusTagAdapter.toJson(writer, value.useStatus)
    writer.name("style")
    nullableListOfIntAdapter.toJson(writer, value.style)
    writer.name("color_type")
    nullableIntAdapter.toJson(writer, value.colorType)
    writer.name("color_type_desc")
    nullableStringAdapter.toJson(writer, value.colorTypeDesc)
    writer.name("size_type")
    nullableIntAdapter.toJson(writer, value.sizeType)
    writer.name("size_type_desc")
    nullableStringAdapter.toJson(writer, value.sizeTypeDesc)
    writer.name("work_type")
    nullableListOfIntAdapter.toJson(writer, value.workType)
    writer.name("artist_tag")
    nullableListOfIntAdapter.toJson(writer, value.artistTag)
    writer.name("work_can_public")
    nullableIntAdapter.toJson(writer, value.workCanPublic)
    writer.name("project_aid")
    // project_aid is the last key, matching the end of the options list. A new property needs a
    // name in options, a branch in fromJson, a copy argument and a write here.
    nullableStringAdapter.toJson(writer, value.projectAid)
    writer.endObject()
  }
}
