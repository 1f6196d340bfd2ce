/*
 * Converts a JSON object with seventeen snake_case keys to and from a CreateProjectConfigResp
 * through Moshi, giving each field a child adapter obtained from the Moshi instance at
 * construction. fromJson reads keys in any order into local variables and tracks the two
 * parameters that have defaults (intellectualPropertyConfigs and maxDeadlineDays) in a bit mask.
 * If both were present it calls the constructor directly. Otherwise it calls the synthetic
 * default-filling constructor, found once by reflection and cached in constructorRef. toJson
 * writes all seventeen keys back in the order of the options list.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateProjectConfigRespJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateProjectConfigResp>() {
  /**
   * selectName returns a name's position in this list, so the order here fixes the numbers of the
   * when branches in fromJson; inserting or reordering a key means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("personal_project_price",
      "personal_project_use_status", "contact_type", "ip_config_data", "project_max_date",
      "agency_project_description", "project_price", "plan", "corp_type", "work_style",
      "work_color", "work_size", "work_type", "artist_tag", "project_work_status",
      "project_use_status", "pay_rate")

  /**
   * This single list adapter serves all eleven List<CreateProjectConfig> fields, not just
   * personalPrice; the last argument only names the field for Moshi's messages.
   */
  private val createProjectConfigListAdapter:
      JsonAdapter<List<CreateProjectConfig>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CreateProjectConfig::class.java),
      emptySet(), "personalPrice")

  private val nullableIntellectualPropertyConfigsAdapter:
      JsonAdapter<IntellectualPropertyConfigs?> =
      moshi.adapter(IntellectualPropertyConfigs::class.java, emptySet(),
      "intellectualPropertyConfigs")

  /**
   * The boxed Int type lets a JSON null or a missing project_max_date reach the constructor as
   * null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxDeadlineDays")

  private val agencyProjectConfigAdapter: JsonAdapter<AgencyProjectConfig> =
      moshi.adapter(AgencyProjectConfig::class.java, emptySet(), "agencyProjectConfig")

  private val businessStagesTypeListAdapter:
      JsonAdapter<List<BusinessStagesType>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BusinessStagesType::class.java),
      emptySet(), "bizStages")

  private val projectApplicationsListAdapter:
      JsonAdapter<List<ProjectApplications>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProjectApplications::class.java),
      emptySet(), "projectApplications")

  private val payRateAdapter: JsonAdapter<PayRate> = moshi.adapter(PayRate::class.java, emptySet(),
      "payRate")

  @Volatile
  private var constructorRef: Constructor<CreateProjectConfigResp>? = null

  /**
   * The capacity 45 is exactly the length of "GeneratedJsonAdapter(CreateProjectConfigResp)".
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CreateProjectConfigResp").append(')') }

  override fun fromJson(reader: JsonReader): CreateProjectConfigResp {
    var personalPrice: List<CreateProjectConfig>? = null
    var personalCrop: List<CreateProjectConfig>? = null
    var vipContact: List<CreateProjectConfig>? = null
    var intellectualPropertyConfigs: IntellectualPropertyConfigs? = null
    var maxDeadlineDays: Int? = null
    var agencyProjectConfig: AgencyProjectConfig? = null
    var bizPrices: List<CreateProjectConfig>? = null
    var bizStages: List<BusinessStagesType>? = null
    var bizIndustries: List<CreateProjectConfig>? = null
    var bizStyles: List<CreateProjectConfig>? = null
    var bizColorSpaces: List<CreateProjectConfig>? = null
    var bizResolutions: List<CreateProjectConfig>? = null
    var bizFileFormats: List<CreateProjectConfig>? = null
    var bizArtistRequirements: List<CreateProjectConfig>? = null
    var confidentialityLevels: List<CreateProjectConfig>? = null
    var projectApplications: List<ProjectApplications>? = null
    var payRate: PayRate? = null
    // Every bit starts set; bit n is cleared once the parameter at constructor position n has been
    // read, and a set bit tells the synthetic constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may arrive in any order, and a repeated key overwrites the earlier value because each
      // branch simply reassigns its variable.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // For required fields a JSON null fails at once with unexpectedNull, while a key that
        // never appears fails later with missingProperty after the object is closed.
        0 -> {
          personalPrice = createProjectConfigListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("personalPrice", "personal_project_price", reader)
        }
        1 -> {
          personalCrop = createProjectConfigListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("personalCrop", "personal_project_use_status", reader)
        }
        2 -> {
          vipContact = createProjectConfigListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("vipContact", "contact_type", reader)
        }
        // ip_config_data feeds constructor position 3, so clearing 0x8 (bit 3) records that the
        // value came from JSON, even if that value was null.
        3 -> {
          intellectualPropertyConfigs =
              nullableIntellectualPropertyConfigsAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          // project_max_date is position 4, so 0x10 (bit 4) is cleared; an explicit null here
          // still counts as set and stops the default from applying.
          maxDeadlineDays = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          agencyProjectConfig =
              agencyProjectConfigAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("agencyProjectConfig", "agency_project_description",
              reader)
        }
        6 -> {
          bizPrices = createProjectConfigListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bizPrices", "project_price", reader)
        }
        7 -> {
          bizStages = businessStagesTypeListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bizStages", "plan", reader)
        }
        8 -> {
          bizIndustries = createProjectConfigListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bizIndustries", "corp_type", reader)
        }
        9 -> {
          bizStyles = createProjectConfigListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bizStyles", "work_style", reader)
        }
        10 -> {
          bizColorSpaces = createProjectConfigListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bizColorSpaces", "work_color", reader)
        }
        11 -> {
          bizResolutions = createProjectConfigListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bizResolutions", "work_size", reader)
        }
        12 -> {
          bizFileFormats = createProjectConfigListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bizFileFormats", "work_type", reader)
        }
        13 -> {
          bizArtistRequirements = createProjectConfigListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bizArtistRequirements", "artist_tag", reader)
        }
        14 -> {
          confidentialityLevels = createProjectConfigListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("confidentialityLevels", "project_work_status", reader)
        }
        15 -> {
          projectApplications =
              projectApplicationsListAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("projectApplications", "project_use_status", reader)
        }
        16 -> {
          payRate = payRateAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("payRate", "pay_rate", reader)
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffffe7 is all ones with bits 3 and 4 cleared. If only ip_config_data arrived, mask0 is
    // 0xfffffff7, which does not match, so the synthetic path runs and maxDeadlineDays receives
    // its declared default.
    if (mask0 == 0xffffffe7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CreateProjectConfigResp(
        personalPrice = personalPrice ?:
            throw Util.missingProperty("personalPrice", "personal_project_price", reader),
        personalCrop = personalCrop ?:
            throw Util.missingProperty("personalCrop", "personal_project_use_status", reader),
        vipContact = vipContact ?:
            throw Util.missingProperty("vipContact", "contact_type", reader),
        intellectualPropertyConfigs = intellectualPropertyConfigs,
        maxDeadlineDays = maxDeadlineDays,
        agencyProjectConfig = agencyProjectConfig ?:
            throw Util.missingProperty("agencyProjectConfig", "agency_project_description",
            reader),
        bizPrices = bizPrices ?: throw Util.missingProperty("bizPrices", "project_price", reader),
        bizStages = bizStages ?: throw Util.missingProperty("bizStages", "plan", reader),
        bizIndustries = bizIndustries ?: throw Util.missingProperty("bizIndustries", "corp_type",
            reader),
        bizStyles = bizStyles ?: throw Util.missingProperty("bizStyles", "work_style", reader),
        bizColorSpaces = bizColorSpaces ?: throw Util.missingProperty("bizColorSpaces",
            "work_color", reader),
        bizResolutions = bizResolutions ?: throw Util.missingProperty("bizResolutions",
            "work_size", reader),
        bizFileFormats = bizFileFormats ?: throw Util.missingProperty("bizFileFormats",
            "work_type", reader),
        bizArtistRequirements = bizArtistRequirements ?:
            throw Util.missingProperty("bizArtistRequirements", "artist_tag", reader),
        confidentialityLevels = confidentialityLevels ?:
            throw Util.missingProperty("confidentialityLevels", "project_work_status", reader),
        projectApplications = projectApplications ?:
            throw Util.missingProperty("projectApplications", "project_use_status", reader),
        payRate = payRate ?: throw Util.missingProperty("payRate", "pay_rate", reader)
      )
    }
    // Use the synthetic constructor that fills in defaults for the unset parameters.
    val localConstructor: Constructor<CreateProjectConfigResp> = this.constructorRef ?:
        CreateProjectConfigResp::class.java.getDeclaredConstructor(List::class.java, List::class.java,
        List::class.java, IntellectualPropertyConfigs::class.java, Int::class.javaObjectType,
        AgencyProjectConfig::class.java, List::class.java, List::class.java, List::class.java,
        List::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
        List::class.java, List::class.java, PayRate::class.java, Int::class.javaPrimitiveType!!,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments follow the constructor's parameter order, then the mask and a null marker. The
    // required fields are checked exactly as on the direct path, so a missing required key still
    // throws before the object is built.
    return localConstructor.newInstance(
        personalPrice ?: throw Util.missingProperty("personalPrice", "personal_project_price",
            reader),
        personalCrop ?: throw Util.missingProperty("personalCrop",
            "personal_project_use_status", reader),
        vipContact ?: throw Util.missingProperty("vipContact", "contact_type", reader),
        intellectualPropertyConfigs,
        maxDeadlineDays,
        agencyProjectConfig ?: throw Util.missingProperty("agencyProjectConfig",
            "agency_project_description", reader),
        bizPrices ?: throw Util.missingProperty("bizPrices", "project_price", reader),
        bizStages ?: throw Util.missingProperty("bizStages", "plan", reader),
        bizIndustries ?: throw Util.missingProperty("bizIndustries", "corp_type", reader),
        bizStyles ?: throw Util.missingProperty("bizStyles", "work_style", reader),
        bizColorSpaces ?: throw Util.missingProperty("bizColorSpaces", "work_color", reader),
        bizResolutions ?: throw Util.missingProperty("bizResolutions", "work_size", reader),
        bizFileFormats ?: throw Util.missingProperty("bizFileFormats", "work_type", reader),
        bizArtistRequirements ?: throw Util.missingProperty("bizArtistRequirements", "artist_tag",
            reader),
        confidentialityLevels ?: throw Util.missingProperty("confidentialityLevels",
            "project_work_status", reader),
        projectApplications ?: throw Util.missingProperty("projectApplications",
            "project_use_status", reader),
        payRate ?: throw Util.missingProperty("payRate", "pay_rate", reader),
        mask0,
        null
    )
  }

  /**
   * Throws on a null value instead of writing JSON null. Callers that need nulls must wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: CreateProjectConfigResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written whatever the property values are, including ip_config_data and
    // project_max_date, which go through their nullable adapters.
    writer.beginObject()
    writer.name("personal_project_price")
    createProjectConfigListAdapter.toJson(writer, value_.personalPrice)
    writer.name("personal_project_use_status")
    createProjectConfigListAdapter.toJson(writer, value_.personalCrop)
    writer.name("contact_type")
    createProjectConfigListAdapter.toJson(writer, value_.vipContact)
    writer.name("ip_config_data")
    nullableIntellectualPropertyConfigsAdapter.toJson(writer, value_.intellectualPropertyConfigs)
    writer.name("project_max_date")
    nullableIntAdapter.toJson(writer, value_.maxDeadlineDays)
    writer.name("agency_project_description")
    agencyProjectConfigAdapter.toJson(writer, value_.agencyProjectConfig)
    writer.name("project_price")
    createProjectConfigListAdapter.toJson(writer, value_.bizPrices)
    writer.name("plan")
    businessStagesTypeListAdapter.toJson(writer, value_.bizStages)
    writer.name("corp_type")
    createProjectConfigListAdapter.toJson(writer, value_.bizIndustries)
    writer.name("work_style")
    createProjectConfigListAdapter.toJson(writer, value_.bizStyles)
    writer.name("work_color")
    createProjectConfigListAdapter.toJson(writer, value_.bizColorSpaces)
    writer.name("work_size")
    createProjectConfigListAdapter.toJson(writer, value_.bizResolutions)
    writer.name("work_type")
    createProjectConfigListAdapter.toJson(writer, value_.bizFileFormats)
    writer.name("artist_tag")
    createProjectConfigListAdapter.toJson(writer, value_.bizArtistRequirements)
    writer.name("project_work_status")
    createProjectConfigListAdapter.toJson(writer, value_.confidentialityLevels)
    writer.name("project_use_status")
    projectApplicationsListAdapter.toJson(writer, value_.projectApplications)
    writer.name("pay_rate")
    payRateAdapter.toJson(writer, value_.payRate)
    writer.endObject()
  }
}
