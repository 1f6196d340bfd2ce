/*
 * Wraps the commission publishing endpoints: drafts (clear, delete, list, detail, save), the
 * published list, publish parameters, the user evaluation and commission creation. Every public
 * call is a suspend function that goes through Requests and returns an ApiResult. GET calls build
 * query pairs, while POST calls build a map and pass it through Requests.mapToBodyDropNulls before
 * Requests.postJson. createCommission and saveDraft share buildPublishParams, which maps form
 * values to the server's snake_case keys. The object has no fields, so calls can be made in any
 * order.
 */
package app.commission.publish

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests
import app.order.file.PayType
import app.order.status.ProjectType
import com.netease.huajia.achievement_badge_base.model.AchievementBadgeDetail
import com.netease.huajia.artist_level_base.MiriLinOption
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.UploadImageInfo
import com.netease.huajia.project_publish.model.CommissionPublishDraftDetailPayload
import com.netease.huajia.project_publish.model.CommissionPublishDraftListPayload
import com.netease.huajia.project_publish.model.ProjectArtworkConfigOption
import com.netease.huajia.project_publish.model.ProjectArtworkPurposeOption
import com.netease.huajia.project_publish.model.ProjectParamsConfigPayload
import com.netease.huajia.project_publish.model.LanviNixResultPayload
import com.netease.huajia.project_publish.model.ProjectTypeForUpload
import com.netease.huajia.project_publish.model.PublishedCommissionPayload
import com.netease.huajia.project_publish.model.UserEvaluationPayload
import com.netease.huajia.projects.model.ProjectConfigOption

object CommissionPublishApi {
    /**
     * Addresses drafts by target_type, taken from ProjectType.id, plus an artist id.
     * getDraftDetail queries and saveDraft writes the same target_type key. Here artistId is
     * non-null, while getDraftDetail accepts null.
     */
    suspend fun clearDrafts(
        publishSource: ProjectType,
        artistId: String,
    ): ApiResult<Empty> {
        val body =
            Requests.mapToBodyDropNulls(
                mapOf(
                    "target_type" to publishSource.id,
                    "artist_id" to artistId,
                ),
            )
        return Requests.postJson("/napp/commission/draft/clear", body, responseType = Empty::class.java)
    }

    /**
     * The whole id list goes as one JSON value under unique_ids, so one request covers any number
     * of drafts. An empty list is passed through as the value unchanged.
     */
    suspend fun deleteDrafts(draftUniqueIds: List<String>): ApiResult<Empty> {
        val body =
            Requests.mapToBodyDropNulls(
                mapOf("unique_ids" to draftUniqueIds),
            )
        return Requests.postJson("/napp/commission/draft/delete", body, responseType = Empty::class.java)
    }

    suspend fun listDrafts(
        page: Int,
        pageSize: Int,
    ): ApiResult<CommissionPublishDraftListPayload> {
        // Page numbers are sent as decimal strings with no range check. For example, page 2 and
        // pageSize 20 give the pairs ("page", "2") and ("page_size", "20").
        val query =
            listOf(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
            )
        return Requests.get(
            "/napp/commission/draft/list",
            query,
            CommissionPublishDraftListPayload::class.java,
        )
    }

    /**
     * Same paging shape as listDrafts, but against the published_list path with its own payload
     * type.
     */
    suspend fun listPublishedDrafts(
        page: Int,
        pageSize: Int,
    ): ApiResult<PublishedCommissionPayload> {
        val query =
            listOf(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
            )
        return Requests.get(
            "/napp/commission/draft/published_list",
            query,
            PublishedCommissionPayload::class.java,
        )
    }

    suspend fun getProjectParams(uid: String? = null): ApiResult<ProjectParamsConfigPayload> {
        // The optional uid goes through nonNullSecondPairs, the same helper getDraftDetail uses
        // for its optional artist_id. With the default null, the call is made without a
        // caller-chosen artist.
        val query = listOf("artist_uid" to uid).nonNullSecondPairs()
        return Requests.get("/napp/commission/commission/params", query, ProjectParamsConfigPayload::class.java)
    }

    /**
     * Unlike clearDrafts, artistId may be null here, so the detail can be requested for a publish
     * source alone.
     */
    suspend fun getDraftDetail(
        publishSource: ProjectType,
        artistId: String?,
    ): ApiResult<CommissionPublishDraftDetailPayload> {
        val query =
            listOf(
                "target_type" to publishSource.id,
                "artist_id" to artistId,
            ).nonNullSecondPairs()
        return Requests.get("/napp/commission/draft/detail", query, CommissionPublishDraftDetailPayload::class.java)
    }

    suspend fun getUserEvaluation(): ApiResult<UserEvaluationPayload> {
        // Takes no query parameters; the list passed is always empty.
        return Requests.get("/napp/account/user/evaluation/info", emptyList(), UserEvaluationPayload::class.java)
    }

    /**
     * Builds the request map shared by createCommission and saveDraft. The map may hold null
     * values, and both callers pass it through Requests.mapToBodyDropNulls before posting. It
     * returns a MutableMap so that saveDraft can add target_type afterwards.
     */
    private fun buildPublishParams(
        name: String?,
        description: String?,
        descriptionImages: List<UploadImageInfo>?,
        minBudgetCents: Long?,
        maxBudgetCents: Long?,
        deadlineTimeSeconds: Long?,
        artworkSecrecy: String?,
        payMethodsPreference: List<String>?,
        miriLinLimit: List<String>?,
        artistBadgeLimit: List<String>?,
        artworkAuthorityScope: String?,
        projectType: String?,
        invitedArtistUidList: List<String>?,
        invitedPriceListItemId: String?,
        agreementUrls: List<String>?,
        artworkPurpose: String?,
        isTargeted: Boolean?,
        characterCards: List<CharacterCard>?,
        deliveryStages: List<DeliveryStage>?,
        inviteTimeLimitOption: ProjectConfigOption?,
        invitationPriceOption: ProjectConfigOption?,
        serviceFeeOption: PayType?,
        isScheduledDeliveryInvite: Boolean?,
        artistNetIncomeCents: Long? = null,
        privilegeId: String? = null,
    ): MutableMap<String, Any?> {
        // These thirteen keys are written on every call, with a null value when the argument is
        // null. Character cards are reduced to id-only maps: two cards with ids "a" and "b" give
        // [{id: "a"}, {id: "b"}].
        val params =
            mutableMapOf(
                "title" to name,
                "description" to description,
                "min_budget" to minBudgetCents,
                "max_budget" to maxBudgetCents,
                "deadline" to deadlineTimeSeconds,
                "artwork_authority_scope" to artworkAuthorityScope,
                "pay_method_limit" to payMethodsPreference,
                "apply_artist_grade_limit" to miriLinLimit,
                "apply_artist_badge_limit" to artistBadgeLimit,
                "artwork_confidentiality" to artworkSecrecy,
                "agreement_urls" to agreementUrls,
                "artwork_purpose" to artworkPurpose,
                "character_settings" to characterCards?.map { mapOf("id" to it.id) },
            )
        // The remaining fields are only added when they are set
        if (projectType != null) {
            // The type string is wrapped in ProjectTypeForUpload rather than being sent as a bare
            // string.
            params["type"] = ProjectTypeForUpload(projectType)
        }
        if (descriptionImages != null) {
            params["images"] = descriptionImages
        }
        if (invitedArtistUidList != null) {
            params["invited_artist_uids"] = invitedArtistUidList
        }
        if (invitedPriceListItemId != null) {
            params["invited_price_item_id"] = invitedPriceListItemId
        }
        if (isTargeted != null) {
            params["is_targeted"] = isTargeted
        }
        // A null list and an empty list both leave out the plans key. Each stage is reduced to its
        // name and pay_percent.
        if (!deliveryStages.isNullOrEmpty()) {
            params["plans"] =
                deliveryStages.map {
                    mapOf("name" to it.name, "pay_percent" to it.payPercentage)
                }
        }
        if (inviteTimeLimitOption != null) {
            params["invite_valid_time_limit"] = inviteTimeLimitOption.value
        }
        if (invitationPriceOption != null) {
            params["invite_type"] = invitationPriceOption.value
        }
        // Unlike its conditional neighbours, service_fee_option is always written. When no option
        // is given, the key is present with a null value.
        params["service_fee_option"] = serviceFeeOption
        if (isScheduledDeliveryInvite != null) {
            params["is_scheduled_delivery_invite"] = isScheduledDeliveryInvite
        }
        if (artistNetIncomeCents != null) {
            params["net_price"] = artistNetIncomeCents
        }
        if (privilegeId != null) {
            params["privilege_id"] = privilegeId
        }
        return params
    }

    /**
     * Budgets and deadline are non-null here, while saveDraft accepts null for them. Option
     * objects arrive typed and are unwrapped to their value before building the map.
     */
    suspend fun createCommission(
        name: String?,
        description: String?,
        descriptionImages: List<UploadImageInfo>?,
        minBudgetCents: Long,
        maxBudgetCents: Long,
        deadlineTimeSeconds: Long,
        artworkSecrecy: ProjectArtworkConfigOption,
        artworkAuthorityScope: ProjectArtworkConfigOption,
        payMethodsPreference: List<ProjectArtworkConfigOption>,
        miriLinLimit: List<MiriLinOption>,
        artistBadgeLimit: List<AchievementBadgeDetail>,
        projectType: String?,
        invitedArtistUidList: List<String>?,
        invitedPriceListItemId: String?,
        agreementUrls: List<String>?,
        artworkPurpose: ProjectArtworkPurposeOption,
        isTargeted: Boolean?,
        characterCards: List<CharacterCard>?,
        deliveryStages: List<DeliveryStage>?,
        inviteTimeLimitOption: ProjectConfigOption?,
        invitationPriceOption: ProjectConfigOption?,
        serviceFeeOption: PayType?,
        isScheduledDeliveryInvite: Boolean?,
        artistNetIncomeCents: Long?,
        privilegeId: String?,
    ): ApiResult<LanviNixResultPayload> {
        // Badge limits are reduced to their id, while every other option list uses value.
        val params =
            buildPublishParams(
                name = name,
                description = description,
                descriptionImages = descriptionImages,
                minBudgetCents = minBudgetCents,
                maxBudgetCents = maxBudgetCents,
                deadlineTimeSeconds = deadlineTimeSeconds,
                artworkSecrecy = artworkSecrecy.value,
                payMethodsPreference = payMethodsPreference.map { it.value },
                miriLinLimit = miriLinLimit.map { it.value },
                artistBadgeLimit = artistBadgeLimit.map { it.id },
                artworkAuthorityScope = artworkAuthorityScope.value,
                projectType = projectType,
                invitedArtistUidList = invitedArtistUidList,
                invitedPriceListItemId = invitedPriceListItemId,
                agreementUrls = agreementUrls,
                artworkPurpose = artworkPurpose.value,
                isTargeted = isTargeted,
                characterCards = characterCards,
                deliveryStages = deliveryStages,
                inviteTimeLimitOption = inviteTimeLimitOption,
                invitationPriceOption = invitationPriceOption,
                serviceFeeOption = serviceFeeOption,
                isScheduledDeliveryInvite = isScheduledDeliveryInvite,
                artistNetIncomeCents = artistNetIncomeCents,
                privilegeId = privilegeId,
            )
        // Posts to the create path. The result is a LanviNixResultPayload, not the Empty returned
        // by the draft calls.
        return Requests.postJson(
            "/napp/commission/commission/create",
            Requests.mapToBodyDropNulls(params),
            responseType = LanviNixResultPayload::class.java,
        )
    }

    /**
     * Takes raw strings and values rather than the typed options createCommission takes, since a
     * draft may be saved half filled.
     */
    suspend fun saveDraft(
        publishSource: ProjectType,
        name: String?,
        description: String?,
        descriptionImages: List<UploadImageInfo>?,
        minBudgetCents: Long?,
        maxBudgetCents: Long?,
        deadlineTsSecs: Long?,
        characterCards: List<CharacterCard>?,
        deliveryStages: List<DeliveryStage>?,
        invitedArtistUid: String?,
        invitedPriceListItemId: String?,
        projectType: String?,
        artworkPurposeValue: String?,
        artworkSecrecyValue: String?,
        artworkAuthorityScopeValue: String?,
        payMethodLimitValues: List<String>?,
        miriLinLimitValues: List<String>?,
        artistBadgeLimitIds: List<String>?,
        inviteTimeLimitOption: ProjectConfigOption?,
        invitationPriceOption: ProjectConfigOption?,
        serviceFeeOption: PayType?,
    ): ApiResult<Empty> {
        // A single invitedArtistUid becomes a list through listOfNotNull. Null gives an empty
        // list, which is non-null, so invited_artist_uids is still written as an empty list; "u1"
        // gives ["u1"]. agreementUrls and isScheduledDeliveryInvite are passed as null, and the
        // net income and privilege defaults leave those keys out.
        val params =
            buildPublishParams(
                name = name,
                description = description,
                descriptionImages = descriptionImages,
                minBudgetCents = minBudgetCents,
                maxBudgetCents = maxBudgetCents,
                deadlineTimeSeconds = deadlineTsSecs,
                artworkSecrecy = artworkSecrecyValue,
                payMethodsPreference = payMethodLimitValues,
                miriLinLimit = miriLinLimitValues,
                artistBadgeLimit = artistBadgeLimitIds,
                artworkAuthorityScope = artworkAuthorityScopeValue,
                projectType = projectType,
                invitedArtistUidList = listOfNotNull(invitedArtistUid),
                invitedPriceListItemId = invitedPriceListItemId,
                agreementUrls = null,
                artworkPurpose = artworkPurposeValue,
                isTargeted =
                    when (publishSource) {
                        // A when used as an expression must be exhaustive. Adding a new
                        // ProjectType entry will stop this from compiling until it is given an
                        // is_targeted value here.
                        ProjectType.TARGETED -> true
                        ProjectType.PRICE_LIST, ProjectType.NORMAL -> false
                    },
                characterCards = characterCards,
                deliveryStages = deliveryStages,
                inviteTimeLimitOption = inviteTimeLimitOption,
                invitationPriceOption = invitationPriceOption,
                serviceFeeOption = serviceFeeOption,
                isScheduledDeliveryInvite = null,
            )
        // Added after building so that the draft is stored under the same target_type key that
        // clearDrafts and getDraftDetail use.
        params["target_type"] = publishSource.id
        val body = Requests.mapToBodyDropNulls(params)
        // Draft saving returns Empty, so callers learn only success or failure from the ApiResult.
        return Requests.postJson("/napp/commission/draft/save", body, responseType = Empty::class.java)
    }
}
