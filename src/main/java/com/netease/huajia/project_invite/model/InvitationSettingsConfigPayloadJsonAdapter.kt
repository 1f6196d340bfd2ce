/*
 * Converts InvitationSettingsConfigPayload to and from JSON through Moshi's streaming JsonReader
 * and JsonWriter. The constructor looks up one delegate adapter per property type, and several
 * delegates serve two keys each. fromJson matches each key by index against a prebuilt Options
 * table, keeps the values in locals, and builds the payload only after it checks the three
 * required lists. toJson writes all twelve keys in declaration order.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.projects.model.ProjectConfigOption

class InvitationSettingsConfigPayloadJsonAdapter : JsonAdapter<InvitationSettingsConfigPayload> {
  /**
   * Key table whose order fixes the indices that selectName returns in fromJson. Reordering it
   * means reordering the when branches to match.
   */
  private val options: JsonReader.Options

  /**
   * Serves both target_type_limit and invite_type_limit, and either of them may be null.
   */
  private val projectTypesAdapter: JsonAdapter<List<ProjectConfigOption>?>

  /**
   * Same list type as projectTypesAdapter and used for follow_limit and cooperation_limit. A JSON
   * null still comes back as null, so fromJson rejects it itself.
   */
  private val followerOptionsAdapter: JsonAdapter<List<ProjectConfigOption>>

  /**
   * Shared by buyer_label_limit and customize_buyer_label_limit.
   */
  private val customBuyerTagsAdapter: JsonAdapter<List<CustomBuyerTag>?>

  private val eternalLoveTagAdapter: JsonAdapter<EternalLoveTag?>

  private val badgeOptionsAdapter: JsonAdapter<List<AchievementBadgeDetail>>

  private val newCustomerOptionAdapter:
      JsonAdapter<InvitationSettingsConfigPayload.NewCustomerOption?>

  /**
   * Shared by the two customize_buyer_label count keys.
   */
  private val maxSizeOfCustomUserTagAdapter: JsonAdapter<Int?>

  private val showCustomUserAdapter: JsonAdapter<Boolean?>

  /**
   * Resolves every delegate once per adapter instance, so fromJson and toJson do no lookups. The
   * third argument names the property when Moshi reports a failed lookup.
   */
  @OptIn(ExperimentalStdlibApi::class)
  constructor(moshi: Moshi) {
    options =
        JsonReader.Options.of(
            "target_type_limit",
            "invite_type_limit",
            "follow_limit",
            "buyer_label_limit",
            "rebuy_buyer_label_limit",
            "cooperation_limit",
            "badge_limit",
            "new_customer_limit",
            "customize_buyer_label_limit",
            "customize_buyer_label_max_count",
            "customize_buyer_label_user_max_count",
            "customize_buyer_label_perm",
        )
    projectTypesAdapter =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProjectConfigOption::class.java),
            emptySet(),
            "projectTypes",
        )
    followerOptionsAdapter =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProjectConfigOption::class.java),
            emptySet(),
            "followerOptions",
        )
    customBuyerTagsAdapter =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CustomBuyerTag::class.java),
            emptySet(),
            "customBuyerTags",
        )
    // EternalLoveTag is a plain class, so no parameterized type is built for it.
    eternalLoveTagAdapter = moshi.adapter(EternalLoveTag::class.java, emptySet(), "eternalLoveTag")
    badgeOptionsAdapter =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AchievementBadgeDetail::class.java),
            emptySet(),
            "badgeOptions",
        )
    newCustomerOptionAdapter =
        moshi.adapter(
            InvitationSettingsConfigPayload.NewCustomerOption::class.java,
            emptySet(),
            "newCustomerOption",
        )
    // javaObjectType gives java.lang.Integer rather than primitive int, so a JSON null can be read
    // as null.
    maxSizeOfCustomUserTagAdapter =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "maxSizeOfCustomUserTag")
    // Boxed Boolean for the same reason, so customize_buyer_label_perm may be null.
    showCustomUserAdapter = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showCustomUser")
  }

  /**
   * 53 only sets the builder's starting capacity, and the builder grows if the text is longer.
   */
  override fun toString(): String = StringBuilder(53).append("GeneratedJsonAdapter(").append("InvitationSettingsConfigPayload").append(')').toString()

  /**
   * Reads one JSON object with its keys in any order, and a key that appears twice keeps its last
   * value. For example, {"follow_limit":[],"cooperation_limit":[],"badge_limit":[]} yields those
   * three empty lists with the other nine properties null.
   */
  override fun fromJson(reader: JsonReader): InvitationSettingsConfigPayload {
    reader.beginObject()
    var projectTypes: List<ProjectConfigOption>? = null
    var pricedInvitationMethods: List<ProjectConfigOption>? = null
    var followerOptions: List<ProjectConfigOption>? = null
    var customBuyerTags: List<CustomBuyerTag>? = null
    var eternalLoveTag: EternalLoveTag? = null
    var buyerCooperatedAmountOptions: List<ProjectConfigOption>? = null
    var badgeOptions: List<AchievementBadgeDetail>? = null
    var newCustomerOption: InvitationSettingsConfigPayload.NewCustomerOption? = null
    var customUserTags: List<CustomBuyerTag>? = null
    var maxSizeOfCustomUserTag: Int? = null
    var maxUsersPerCustomBuyerTag: Int? = null
    var showCustomUser: Boolean? = null
    while (reader.hasNext()) {
      // selectName returns the key's position in options, or -1 when the key is not in the table.
      when (reader.selectName(this.options)) {
          -1 -> {
              // An unknown key is dropped together with its value, so extra server fields do not
              // stop parsing.
              reader.skipName()
              reader.skipValue()
          }

          0 -> projectTypes = this.projectTypesAdapter.fromJson(reader)
          // This key has the same element type as projectTypes, so the same adapter reads it.
          1 -> pricedInvitationMethods = this.projectTypesAdapter.fromJson(reader)
          2 -> {
              followerOptions = this.followerOptionsAdapter.fromJson(reader)
              // Rejects an explicit JSON null for a required key as soon as it is read, and the
              // error carries the reader's current path.
              if (followerOptions == null) {
                  throw Util.unexpectedNull(
                      "followerOptions",
                      "follow_limit",
                      reader,
                  )
              }
          }

          3 -> customBuyerTags = this.customBuyerTagsAdapter.fromJson(reader)
          4 -> eternalLoveTag = this.eternalLoveTagAdapter.fromJson(reader)
          5 -> {
              // Reuses the follow_limit adapter because the list type is identical.
              buyerCooperatedAmountOptions = this.followerOptionsAdapter.fromJson(reader)
              if (buyerCooperatedAmountOptions == null) {
                  throw Util.unexpectedNull(
                      "buyerCooperatedAmountOptions",
                      "cooperation_limit",
                      reader,
                  )
              }
          }

          6 -> {
              badgeOptions = this.badgeOptionsAdapter.fromJson(reader)
              if (badgeOptions == null) {
                  throw Util.unexpectedNull(
                      "badgeOptions",
                      "badge_limit",
                      reader,
                  )
              }
          }

          7 -> newCustomerOption = this.newCustomerOptionAdapter.fromJson(reader)
          8 -> customUserTags = this.customBuyerTagsAdapter.fromJson(reader)
          9 -> maxSizeOfCustomUserTag = this.maxSizeOfCustomUserTagAdapter.fromJson(reader)
          10 -> maxUsersPerCustomBuyerTag = this.maxSizeOfCustomUserTagAdapter.fromJson(reader)
          11 -> showCustomUser = this.showCustomUserAdapter.fromJson(reader)
      }
    }
    // A missing key can only be told apart from an unread one after the object closes.
    reader.endObject()
    // Reached only when follow_limit is absent, because an explicit null was already thrown on
    // inside the loop.
    if (followerOptions == null) {
      throw Util.missingProperty("followerOptions", "follow_limit", reader)
    }
    if (buyerCooperatedAmountOptions == null) {
      throw Util.missingProperty(
          "buyerCooperatedAmountOptions",
          "cooperation_limit",
          reader,
      )
    }
    if (badgeOptions == null) {
      throw Util.missingProperty("badgeOptions", "badge_limit", reader)
    }
    // The arguments are positional, so their order must match the primary constructor's
    // parameters.
    return InvitationSettingsConfigPayload(projectTypes, pricedInvitationMethods,
        followerOptions, customBuyerTags, eternalLoveTag, buyerCooperatedAmountOptions,
        badgeOptions, newCustomerOption, customUserTags, maxSizeOfCustomUserTag,
        maxUsersPerCustomBuyerTag, showCustomUser)
  }

  /**
   * Refuses a null root value. A caller that writes a nullable payload wraps the adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: InvitationSettingsConfigPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is named even when its value is null. Under JsonWriter's default serializeNulls
    // setting, a null value drops its key from the output.
    writer.name("target_type_limit")
    this.projectTypesAdapter.toJson(writer, value_.projectTypes)
    writer.name("invite_type_limit")
    this.projectTypesAdapter.toJson(writer, value_.pricedInvitationMethods)
    writer.name("follow_limit")
    this.followerOptionsAdapter.toJson(writer, value_.followerOptions)
    writer.name("buyer_label_limit")
    this.customBuyerTagsAdapter.toJson(writer, value_.customBuyerTags)
    writer.name("rebuy_buyer_label_limit")
    this.eternalLoveTagAdapter.toJson(writer, value_.eternalLoveTag)
    writer.name("cooperation_limit")
    this.followerOptionsAdapter.toJson(writer, value_.buyerCooperatedAmountOptions)
    writer.name("badge_limit")
    this.badgeOptionsAdapter.toJson(writer, value_.badgeOptions)
    writer.name("new_customer_limit")
    this.newCustomerOptionAdapter.toJson(writer, value_.newCustomerOption)
    writer.name("customize_buyer_label_limit")
    this.customBuyerTagsAdapter.toJson(writer, value_.customUserTags)
    writer.name("customize_buyer_label_max_count")
    this.maxSizeOfCustomUserTagAdapter.toJson(writer, value_.maxSizeOfCustomUserTag)
    writer.name("customize_buyer_label_user_max_count")
    this.maxSizeOfCustomUserTagAdapter.toJson(writer, value_.maxUsersPerCustomBuyerTag)
    writer.name("customize_buyer_label_perm")
    this.showCustomUserAdapter.toJson(writer, value_.showCustomUser)
    writer.endObject()
  }
}
