/*
 * Sends an edit of an existing commission to the server. editCommission passes its arguments to
 * buildEditParams, which turns them into a map used as the JSON body, then posts that map and
 * returns the typed result. Required fields always go into the body. Each optional input that is
 * null, and a delivery stage list that is empty, is left out of the body entirely rather than sent
 * as null or as an empty list.
 */
package app.commission.edit

import app.network.ApiResult
import app.network.Requests
import app.order.status.PriceType
import com.netease.huajia.character_card_base.model.CharacterCard
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.media_manager.model.UploadImageInfo
import com.netease.huajia.project_publish.model.LanviNixResultPayload
import com.netease.huajia.projects.model.ProjectConfigOption

object CommissionEditRequest {
    private fun buildEditParams(
        id: String,
        name: String,
        description: String,
        descriptionImages: List<UploadImageInfo>?,
        minBudgetCents: Long?,
        maxBudgetCents: Long?,
        deadlineTimeSeconds: Long,
        characterCards: List<CharacterCard>,
        deliveryStages: List<DeliveryStage>,
        invitedId: String?,
        invitationPriceType: PriceType?,
        invitationTimeLimit: ProjectConfigOption?,
        artistNetIncomeCents: Long?,
        privilegeId: String?,
    ): MutableMap<String, Any> {
        // These keys are always present. Each character card is reduced to a map holding only its
        // id, so two cards become a list of two single-key maps.
        val bodyParams: MutableMap<String, Any> = mutableMapOf(
            "commission_id" to id,
            "title" to name,
            "description" to description,
            "deadline" to deadlineTimeSeconds,
            "character_settings" to characterCards.map {
                mapOf("id" to it.id)
            }
        )
        // Each budget bound is written on its own, so a request may carry only a minimum, only a
        // maximum, both or neither.
        if (minBudgetCents != null) {
            bodyParams["min_budget"] = minBudgetCents
        }
        if (maxBudgetCents != null) {
            bodyParams["max_budget"] = maxBudgetCents
        }
        if (descriptionImages != null) {
            bodyParams["images"] = descriptionImages
        }
        // Each stage sends only its name and pay percentage.
        if (deliveryStages.isNotEmpty()) {
            bodyParams["plans"] = deliveryStages.map {
                mapOf(
                    "name" to it.name,
                    "pay_percent" to it.payPercentage
                )
            }
        }
        // Only the price type's id and the time-limit option's value are sent, not the whole
        // objects.
        if (invitationPriceType != null) {
            bodyParams["invite_type"] = invitationPriceType.id
        }
        if (invitationTimeLimit != null) {
            bodyParams["invite_valid_time_limit"] = invitationTimeLimit.value
        }
        if (invitedId != null) {
            bodyParams["invite_id"] = invitedId
        }
        if (artistNetIncomeCents != null) {
            bodyParams["net_price"] = artistNetIncomeCents
        }
        if (privilegeId != null) {
            bodyParams["privilege_id"] = privilegeId
        }
        return bodyParams
    }

    suspend fun editCommission(
        id: String,
        name: String,
        description: String,
        descriptionImages: List<UploadImageInfo>?,
        minBudgetCents: Long?,
        maxBudgetCents: Long?,
        deadlineTimeSeconds: Long,
        characterCards: List<CharacterCard>,
        deliveryStages: List<DeliveryStage>,
        invitationPriceType: PriceType?,
        invitationTimeLimit: ProjectConfigOption?,
        invitedId: String?,
        artistNetIncomeCents: Long?,
        privilegeId: String?
    ): ApiResult<LanviNixResultPayload> {
        // Arguments are positional, and invitedId sits before the invitation options here but
        // after them in editCommission's own signature, so reordering either signature needs a
        // matching change in this call.
        val body = buildEditParams(
            id,
            name,
            description,
            descriptionImages,
            minBudgetCents,
            maxBudgetCents,
            deadlineTimeSeconds,
            characterCards,
            deliveryStages,
            invitedId,
            invitationPriceType,
            invitationTimeLimit,
            artistNetIncomeCents,
            privilegeId
        )
        // Posts the map as a JSON body to the commission edit path and returns whatever ApiResult
        // the request produces.
        return Requests.postJson<LanviNixResultPayload>(
            "/napp/commission/commission/edit",
            body = body
        )
    }
}
