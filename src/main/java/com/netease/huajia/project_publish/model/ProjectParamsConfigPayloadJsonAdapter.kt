/*
 * Converts between JSON and ProjectParamsConfigPayload using Moshi's streaming reader and writer.
 * The options table fixes the 24 JSON keys it recognises. fromJson matches each incoming key
 * against that table by position and hands the value to a child adapter that was built once in the
 * constructor. After the object closes, it checks the required properties and then builds the
 * payload. toJson walks the same keys in the same order and gives each property back to its
 * matching child adapter; several child adapters serve more than one key, so changing one element
 * type affects every key that reuses it.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinOption
import com.netease.huajia.core.model.delivery.DeliveryStageConfigForEditing
import com.netease.huajia.projects.model.ProjectConfigOption

/**
 * Uses the Moshi instance only to look up child adapters at construction. No reading state is kept
 * between calls, because each fromJson call works on its own locals.
 */
class ProjectParamsConfigPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectParamsConfigPayload>() {
    /**
     * Each name's index here is its case number in fromJson's when. For example, "deadline" is
     * index 9 and "artist_privilege" is index 23, so inserting, removing or reordering a name
     * shifts every later case. Several keys differ from the property they fill: "type" feeds
     * projectTypeConfig, "process_tip" feeds acceptanceStageDescription, "invite_type" feeds
     * invitationPriceOptions and "payee_guide_text" feeds walletBindTip.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artwork_authority_scope",
        "artwork_confidentiality", "pay_method_limit", "apply_artist_grade_limit",
        "apply_artist_badge_limit", "budget_type", "type", "create_guide_url", "process_tip",
        "deadline", "invited_artist", "budget", "artwork_purpose",
        "target_commission_publish_tips", "character_setting", "multi_step",
        "invite_valid_time_limit", "priced_invite_valid_time_limit", "invite_type",
        "commission_load_history", "commission_draft", "payee_guide_text",
        "scheduled_delivery_invite_tips", "artist_privilege")

    /**
     * One adapter is reused for three keys: artwork_authority_scope, artwork_confidentiality and
     * pay_method_limit, since all three hold lists of ProjectArtworkConfigOption. Despite the
     * nullable name, fromJson rejects a null result from it for all three keys.
     */
    private val nullableListOfProjectArtworkConfigOptionAdapter:
            JsonAdapter<List<ProjectArtworkConfigOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ProjectArtworkConfigOption::class.java), emptySet(), "authorityScopeOptions")

    private val nullableListOfMiriLinOptionAdapter:
            JsonAdapter<List<MiriLinOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MiriLinOption::class.java),
            emptySet(), "miriLinLimitOptions")

    private val nullableListOfAchievementBadgeDetailAdapter:
            JsonAdapter<List<AchievementBadgeDetail>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            AchievementBadgeDetail::class.java), emptySet(), "artistBadgeLimitOptions")

    private val nullableListOfProjectBudgetQuicklyTagAdapter:
            JsonAdapter<List<ProjectBudgetQuicklyTag>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ProjectBudgetQuicklyTag::class.java), emptySet(), "budgetQuicklyTags")

    private val nullableProjectTypeConfigAdapter:
            JsonAdapter<ProjectTypeConfig> =
        moshi.adapter(ProjectTypeConfig::class.java, emptySet(),
        "projectTypeConfig")

    /**
     * Shared by create_guide_url and process_tip, and fromJson requires a non-null result for
     * both.
     */
    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "guideUrl")

    private val nullableDeadlineConfigAdapter:
            JsonAdapter<DeadlineConfig> =
        moshi.adapter(DeadlineConfig::class.java, emptySet(), "deadlineConfig")

    private val nullableInvitedArtistConfigAdapter:
            JsonAdapter<InvitedArtistConfig> =
        moshi.adapter(InvitedArtistConfig::class.java, emptySet(), "invitedArtistConfig")

    private val nullableBudgetConfigAdapter:
            JsonAdapter<ProjectParamsConfigPayload.BudgetConfig> =
        moshi.adapter(ProjectParamsConfigPayload.BudgetConfig::class.java, emptySet(),
            "budgetConfig")

    private val nullableListOfProjectArtworkPurposeOptionAdapter:
            JsonAdapter<List<ProjectArtworkPurposeOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ProjectArtworkPurposeOption::class.java), emptySet(), "artworkPurposes")

    private val nullableProjectTargetedPublishTipsAdapter:
            JsonAdapter<ProjectTargetedPublishTips> =
        moshi.adapter(ProjectTargetedPublishTips::class.java, emptySet(),
            "projectTargetedPublishTips")

    private val nullableCharacterCardConfigAdapter:
            JsonAdapter<ProjectParamsConfigPayload.CharacterCardConfig> =
        moshi.adapter(ProjectParamsConfigPayload.CharacterCardConfig::class.java, emptySet(),
            "characterCardConfig")

    private val nullableDeliveryStageConfigForEditingAdapter:
            JsonAdapter<DeliveryStageConfigForEditing> =
        moshi.adapter(DeliveryStageConfigForEditing::class.java, emptySet(),
            "deliveryStageConfig")

    /**
     * Shared by invite_valid_time_limit, priced_invite_valid_time_limit and invite_type. All three
     * are optional, so a null from any of them is stored as it is.
     */
    private val nullableListOfProjectConfigOptionAdapter:
            JsonAdapter<List<ProjectConfigOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProjectConfigOption::class.java),
            emptySet(), "invitationTimeLimitOptions")

    private val nullableHistoryPublishedCommissionConfigAdapter:
            JsonAdapter<ProjectParamsConfigPayload.HistoryPublishedCommissionConfig> =
        moshi.adapter(ProjectParamsConfigPayload.HistoryPublishedCommissionConfig::class.java,
            emptySet(), "historyPublishedCommissionConfig")

    private val nullableLanviNixDraftConfigAdapter:
            JsonAdapter<ProjectParamsConfigPayload.LanviNixDraftConfig> =
        moshi.adapter(ProjectParamsConfigPayload.LanviNixDraftConfig::class.java, emptySet(),
            "commissionPublishDraftConfig")

    /**
     * A second String adapter, kept apart from nullableStringAdapter, that serves only
     * payee_guide_text. That key is optional, unlike the two keys that share
     * nullableStringAdapter.
     */
    private val walletBindTipStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "walletBindTip")

    /**
     * This field has no nullable prefix, yet fromJson still checks its result for null and also
     * checks for the key's absence, so scheduled_delivery_invite_tips must be present and
     * non-null.
     */
    private val listOfScheduledDeliveryInviteTipAdapter:
            JsonAdapter<List<ProjectParamsConfigPayload.ScheduledDeliveryInviteTip>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ProjectParamsConfigPayload.ScheduledDeliveryInviteTip::class.java), emptySet(),
            "scheduleDeliveryInviteTips")

    private val nullableArtistPrivilegeAdapter:
            JsonAdapter<ArtistPrivilege> =
        moshi.adapter(ArtistPrivilege::class.java, emptySet(), "artistPrivilege")

    /**
     * Reads one JSON object in a single pass: keys may arrive in any order, unknown keys are
     * skipped, and a repeated key overwrites what its earlier occurrence stored. There are two
     * kinds of failure: an explicit JSON null for a required key throws at once while reading, and
     * an absent required key throws only after the whole object has been consumed.
     */
    override fun fromJson(reader: JsonReader): ProjectParamsConfigPayload {
        // Every local starts as null, meaning "not seen yet"; the checks after endObject rely on
        // this to detect absent keys.
        var authorityScopeOptions: List<ProjectArtworkConfigOption>? = null
        var secrecyOptions: List<ProjectArtworkConfigOption>? = null
        var payMethodsPreference: List<ProjectArtworkConfigOption>? = null
        var miriLinLimitOptions: List<MiriLinOption>? = null
        var artistBadgeLimitOptions: List<AchievementBadgeDetail>? = null
        var budgetQuicklyTags: List<ProjectBudgetQuicklyTag>? = null
        var projectTypeConfig: ProjectTypeConfig? = null
        var guideUrl: String? = null
        var acceptanceStageDescription: String? = null
        var deadlineConfig: DeadlineConfig? = null
        var invitedArtistConfig: InvitedArtistConfig? = null
        var budgetConfig: ProjectParamsConfigPayload.BudgetConfig? = null
        var artworkPurposes: List<ProjectArtworkPurposeOption>? = null
        var projectTargetedPublishTips: ProjectTargetedPublishTips? = null
        var characterCardConfig: ProjectParamsConfigPayload.CharacterCardConfig? = null
        var deliveryStageConfig: DeliveryStageConfigForEditing? = null
        var invitationTimeLimitOptions: List<ProjectConfigOption>? = null
        var pricedInvitationTimeLimitOptions: List<ProjectConfigOption>? = null
        var invitationPriceOptions: List<ProjectConfigOption>? = null
        var historyPublishedCommissionConfig:
                ProjectParamsConfigPayload.HistoryPublishedCommissionConfig? = null
        var commissionPublishDraftConfig:
                ProjectParamsConfigPayload.LanviNixDraftConfig? = null
        var walletBindTip: String? = null
        var scheduleDeliveryInviteTips: List<ProjectParamsConfigPayload.ScheduledDeliveryInviteTip>? = null
        var artistPrivilege: ArtistPrivilege? = null
        // Pairs with the endObject below; the reader must be positioned at the start of an object,
        // otherwise beginObject throws.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the key when it matches an options entry and returns that
            // entry's index. For an unmatched key it returns -1 and leaves the name for the -1
            // branch to skip.
            when (reader.selectName(options)) {
                // Required key: the value is read and a JSON null is rejected at once. For
                // example, {"artwork_authority_scope": null} fails here with the property name,
                // the JSON name and the reader's path, before any later key is looked at.
                0 -> {
                    authorityScopeOptions = nullableListOfProjectArtworkConfigOptionAdapter.fromJson(reader)
                    if (authorityScopeOptions == null) {
                        throw Util.unexpectedNull("authorityScopeOptions", "artwork_authority_scope",
                            reader)
                    }
                }
                1 -> {
                    secrecyOptions = nullableListOfProjectArtworkConfigOptionAdapter.fromJson(reader)
                    if (secrecyOptions == null) {
                        throw Util.unexpectedNull("secrecyOptions",
                            "artwork_confidentiality", reader)
                    }
                }
                2 -> {
                    payMethodsPreference = nullableListOfProjectArtworkConfigOptionAdapter.fromJson(reader)
                    if (payMethodsPreference == null) {
                        throw Util.unexpectedNull("payMethodsPreference", "pay_method_limit",
                            reader)
                    }
                }
                3 -> {
                    miriLinLimitOptions =
                        nullableListOfMiriLinOptionAdapter.fromJson(reader)
                    if (miriLinLimitOptions == null) {
                        throw Util.unexpectedNull("miriLinLimitOptions",
                            "apply_artist_grade_limit", reader)
                    }
                }
                4 -> {
                    artistBadgeLimitOptions =
                        nullableListOfAchievementBadgeDetailAdapter.fromJson(reader)
                    if (artistBadgeLimitOptions == null) {
                        throw Util.unexpectedNull("artistBadgeLimitOptions",
                            "apply_artist_badge_limit", reader)
                    }
                }
                5 -> {
                    budgetQuicklyTags =
                        nullableListOfProjectBudgetQuicklyTagAdapter.fromJson(reader)
                    if (budgetQuicklyTags == null) {
                        throw Util.unexpectedNull("budgetQuicklyTags", "budget_type", reader)
                    }
                }
                6 -> {
                    projectTypeConfig =
                        nullableProjectTypeConfigAdapter.fromJson(reader)
                    if (projectTypeConfig == null) {
                        throw Util.unexpectedNull("projectTypeConfig", "type", reader)
                    }
                }
                7 -> {
                    guideUrl = nullableStringAdapter.fromJson(reader)
                    if (guideUrl == null) {
                        throw Util.unexpectedNull("guideUrl", "create_guide_url", reader)
                    }
                }
                8 -> {
                    // process_tip uses the same String adapter as create_guide_url, but on null it
                    // fails with its own property name, acceptanceStageDescription.
                    acceptanceStageDescription = nullableStringAdapter.fromJson(reader)
                    if (acceptanceStageDescription == null) {
                        throw Util.unexpectedNull("acceptanceStageDescription", "process_tip",
                            reader)
                    }
                }
                9 -> {
                    deadlineConfig = nullableDeadlineConfigAdapter.fromJson(reader)
                    if (deadlineConfig == null) {
                        throw Util.unexpectedNull("deadlineConfig", "deadline", reader)
                    }
                }
                10 -> {
                    invitedArtistConfig = nullableInvitedArtistConfigAdapter.fromJson(reader)
                    if (invitedArtistConfig == null) {
                        throw Util.unexpectedNull("invitedArtistConfig", "invited_artist", reader)
                    }
                }
                11 -> {
                    // The whole budget value goes to the BudgetConfig adapter; its inner keys are
                    // never looked at here.
                    budgetConfig = nullableBudgetConfigAdapter.fromJson(reader)
                    if (budgetConfig == null) {
                        throw Util.unexpectedNull("budgetConfig", "budget", reader)
                    }
                }
                12 -> {
                    artworkPurposes =
                        nullableListOfProjectArtworkPurposeOptionAdapter.fromJson(reader)
                    if (artworkPurposes == null) {
                        throw Util.unexpectedNull("artworkPurposes", "artwork_purpose", reader)
                    }
                }
                // Optional key with no null check: a JSON null and a missing key both leave
                // projectTargetedPublishTips as null in the result.
                13 -> projectTargetedPublishTips =
                    nullableProjectTargetedPublishTipsAdapter.fromJson(reader)
                14 -> characterCardConfig = nullableCharacterCardConfigAdapter.fromJson(reader)
                // multi_step is required even though it sits among optional keys, so it gets the
                // same null check as indices 0 to 12.
                15 -> {
                    deliveryStageConfig =
                        nullableDeliveryStageConfigForEditingAdapter.fromJson(reader)
                    if (deliveryStageConfig == null) {
                        throw Util.unexpectedNull("deliveryStageConfig", "multi_step", reader)
                    }
                }
                // Indices 16 to 21 are all optional, so each one assigns whatever its child
                // adapter returns, null included.
                16 -> invitationTimeLimitOptions =
                    nullableListOfProjectConfigOptionAdapter.fromJson(reader)
                17 -> pricedInvitationTimeLimitOptions =
                    nullableListOfProjectConfigOptionAdapter.fromJson(reader)
                18 -> invitationPriceOptions =
                    nullableListOfProjectConfigOptionAdapter.fromJson(reader)
                19 -> historyPublishedCommissionConfig =
                    nullableHistoryPublishedCommissionConfigAdapter.fromJson(reader)
                20 -> commissionPublishDraftConfig =
                    nullableLanviNixDraftConfigAdapter.fromJson(reader)
                21 -> walletBindTip = walletBindTipStringAdapter.fromJson(reader)
                // Index 22 is required, so unlike its optional neighbours it gets a null check
                // here and a missing-property check after endObject.
                22 -> {
                    scheduleDeliveryInviteTips =
                        listOfScheduledDeliveryInviteTipAdapter.fromJson(reader)
                    if (scheduleDeliveryInviteTips == null) {
                        throw Util.unexpectedNull(
                            "scheduleDeliveryInviteTips",
                            "scheduled_delivery_invite_tips",
                            reader
                        )
                    }
                }

                23 -> artistPrivilege = nullableArtistPrivilegeAdapter.fromJson(reader)

                -1 -> {
                    // Unrecognised key: selectName did not consume the name, so both the name and
                    // its whole value, however deeply nested, are skipped. This keeps the reader
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Closes the object. A key's absence can only be known after this point, so the
        // missing-property checks must come next.
        reader.endObject()
        // The fifteen required properties are checked in options-table order, so when several are
        // absent only the first in that order is reported. For example, an object lacking both
        // deadline and budget fails on deadline.
        if (authorityScopeOptions == null) {
            throw Util.missingProperty("authorityScopeOptions", "artwork_authority_scope", reader)
        }
        if (secrecyOptions == null) {
            throw Util.missingProperty("secrecyOptions", "artwork_confidentiality", reader)
        }
        if (payMethodsPreference == null) {
            throw Util.missingProperty("payMethodsPreference", "pay_method_limit", reader)
        }
        if (miriLinLimitOptions == null) {
            throw Util.missingProperty("miriLinLimitOptions",
                "apply_artist_grade_limit", reader)
        }
        if (artistBadgeLimitOptions == null) {
            throw Util.missingProperty("artistBadgeLimitOptions",
                "apply_artist_badge_limit", reader)
        }
        if (budgetQuicklyTags == null) {
            throw Util.missingProperty("budgetQuicklyTags", "budget_type", reader)
        }
        if (projectTypeConfig == null) {
            throw Util.missingProperty("projectTypeConfig", "type", reader)
        }
        if (guideUrl == null) {
            throw Util.missingProperty("guideUrl", "create_guide_url", reader)
        }
        if (acceptanceStageDescription == null) {
            throw Util.missingProperty("acceptanceStageDescription", "process_tip", reader)
        }
        if (deadlineConfig == null) {
            throw Util.missingProperty("deadlineConfig", "deadline", reader)
        }
        if (invitedArtistConfig == null) {
            throw Util.missingProperty("invitedArtistConfig", "invited_artist", reader)
        }
        if (budgetConfig == null) {
            throw Util.missingProperty("budgetConfig", "budget", reader)
        }
        if (artworkPurposes == null) {
            throw Util.missingProperty("artworkPurposes", "artwork_purpose", reader)
        }
        if (deliveryStageConfig == null) {
            throw Util.missingProperty("deliveryStageConfig", "multi_step", reader)
        }
        if (scheduleDeliveryInviteTips == null) {
            throw Util.missingProperty(
                "scheduleDeliveryInviteTips",
                "scheduled_delivery_invite_tips",
                reader
            )
        }
        // The checks above prove each required local non-null, so Kotlin smart-casts it here. The
        // nine optional locals may still be null and are passed through unchanged.
        return ProjectParamsConfigPayload(
            authorityScopeOptions = authorityScopeOptions,
            secrecyOptions = secrecyOptions,
            payMethodsPreference = payMethodsPreference,
            miriLinLimitOptions = miriLinLimitOptions,
            artistBadgeLimitOptions = artistBadgeLimitOptions,
            budgetQuicklyTags = budgetQuicklyTags,
            projectTypeConfig = projectTypeConfig,
            guideUrl = guideUrl,
            acceptanceStageDescription = acceptanceStageDescription,
            deadlineConfig = deadlineConfig,
            invitedArtistConfig = invitedArtistConfig,
            budgetConfig = budgetConfig,
            artworkPurposes = artworkPurposes,
            projectTargetedPublishTips = projectTargetedPublishTips,
            characterCardConfig = characterCardConfig,
            deliveryStageConfig = deliveryStageConfig,
            invitationTimeLimitOptions = invitationTimeLimitOptions,
            pricedInvitationTimeLimitOptions = pricedInvitationTimeLimitOptions,
            invitationPriceOptions = invitationPriceOptions,
            historyPublishedCommissionConfig = historyPublishedCommissionConfig,
            commissionPublishDraftConfig = commissionPublishDraftConfig,
            walletBindTip = walletBindTip,
            scheduleDeliveryInviteTips = scheduleDeliveryInviteTips,
            artistPrivilege = artistPrivilege,
        )
    }

    /**
     * Writes the 24 keys in the options table's order: one writer.name call per property, followed
     * by the matching child adapter writing the value.
     */
    override fun toJson(writer: JsonWriter, value_: ProjectParamsConfigPayload?) {
        // A null payload is refused rather than written as JSON null; callers who want that
        // behaviour must wrap the adapter with Moshi's nullSafe(), as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // beginObject and endObject bracket every name/value pair, and each writer.name must be
        // followed by exactly one value written by a child adapter.
        writer.beginObject()
        writer.name("artwork_authority_scope")
        nullableListOfProjectArtworkConfigOptionAdapter.toJson(writer,
            value_.authorityScopeOptions)
        writer.name("artwork_confidentiality")
        nullableListOfProjectArtworkConfigOptionAdapter.toJson(writer, value_.secrecyOptions)
        writer.name("pay_method_limit")
        nullableListOfProjectArtworkConfigOptionAdapter.toJson(writer, value_.payMethodsPreference)
        writer.name("apply_artist_grade_limit")
        nullableListOfMiriLinOptionAdapter.toJson(writer, value_.miriLinLimitOptions)
        writer.name("apply_artist_badge_limit")
        nullableListOfAchievementBadgeDetailAdapter.toJson(writer, value_.artistBadgeLimitOptions)
        writer.name("budget_type")
        nullableListOfProjectBudgetQuicklyTagAdapter.toJson(writer, value_.budgetQuicklyTags)
        writer.name("type")
        nullableProjectTypeConfigAdapter.toJson(writer, value_.projectTypeConfig)
        writer.name("create_guide_url")
        nullableStringAdapter.toJson(writer, value_.guideUrl)
        writer.name("process_tip")
        nullableStringAdapter.toJson(writer, value_.acceptanceStageDescription)
        writer.name("deadline")
        nullableDeadlineConfigAdapter.toJson(writer, value_.deadlineConfig)
        writer.name("invited_artist")
        nullableInvitedArtistConfigAdapter.toJson(writer, value_.invitedArtistConfig)
        writer.name("budget")
        nullableBudgetConfigAdapter.toJson(writer, value_.budgetConfig)
        writer.name("artwork_purpose")
        nullableListOfProjectArtworkPurposeOptionAdapter.toJson(writer, value_.artworkPurposes)
        // Optional properties are handed to their adapters even when null. How that null appears
        // in the output depends on the child adapter and on the writer's serializeNulls setting.
        writer.name("target_commission_publish_tips")
        nullableProjectTargetedPublishTipsAdapter.toJson(writer,
            value_.projectTargetedPublishTips)
        writer.name("character_setting")
        nullableCharacterCardConfigAdapter.toJson(writer, value_.characterCardConfig)
        writer.name("multi_step")
        nullableDeliveryStageConfigForEditingAdapter.toJson(writer, value_.deliveryStageConfig)
        writer.name("invite_valid_time_limit")
        nullableListOfProjectConfigOptionAdapter.toJson(writer,
            value_.invitationTimeLimitOptions)
        writer.name("priced_invite_valid_time_limit")
        nullableListOfProjectConfigOptionAdapter.toJson(writer,
            value_.pricedInvitationTimeLimitOptions)
        // The key invite_type carries invitationPriceOptions, mirroring index 18 on the read side,
        // so renaming either side alone breaks the round trip.
        writer.name("invite_type")
        nullableListOfProjectConfigOptionAdapter.toJson(writer, value_.invitationPriceOptions)
        writer.name("commission_load_history")
        nullableHistoryPublishedCommissionConfigAdapter.toJson(writer,
            value_.historyPublishedCommissionConfig)
        writer.name("commission_draft")
        nullableLanviNixDraftConfigAdapter.toJson(writer,
            value_.commissionPublishDraftConfig)
        // payee_guide_text is written from walletBindTip, matching index 21 in fromJson.
        writer.name("payee_guide_text")
        walletBindTipStringAdapter.toJson(writer, value_.walletBindTip)
        writer.name("scheduled_delivery_invite_tips")
        listOfScheduledDeliveryInviteTipAdapter.toJson(writer,
            value_.scheduleDeliveryInviteTips)
        writer.name("artist_privilege")
        nullableArtistPrivilegeAdapter.toJson(writer, value_.artistPrivilege)
        // Closes the object opened above; every path through this method reaches this call unless
        // a child adapter throws first.
        writer.endObject()
    }

    /**
     * The builder's initial capacity of 48 equals the output length: 21 characters for
     * "GeneratedJsonAdapter(", 26 for "ProjectParamsConfigPayload" and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ProjectParamsConfigPayload").append(')')
    }
}
