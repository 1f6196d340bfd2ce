/*
 * Wraps the commission and order endpoints as suspend calls. Each call builds its parameters and
 * hands them to Requests, returning the ApiResult typed by the expected payload class. Queries go
 * through getJsonObject with a list of string pairs, so numbers and flags are turned into text
 * first. Actions go through postJson with a map, so booleans, lists and ids keep their own types.
 * The object keeps no state, so its calls can run in any order, and callers pass ids, paging and
 * flags straight through.
 */
package commission.abort

import app.collections.nonNullSecondPairs
import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.order_donate_base.model.ObdaRenInfoPayloads
import com.netease.huajia.orders_base.model.OrderTimelinePayload
import com.netease.huajia.orders_base.model.UploadFileParams
import com.netease.huajia.project_detail.model.AcceptOrderPayload
import com.netease.huajia.project_detail.model.ApplyListFilterType
import com.netease.huajia.project_detail.model.BriroNoDetailPayload
import com.netease.huajia.project_detail.model.BriroNoInfosPayload
import com.netease.huajia.project_detail.model.InvitedArtistsPayload
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import com.netease.huajia.project_detail.model.RecommendArtistPayload
import com.netease.huajia.projects.model.ArtistInvitedID
import com.netease.huajia.projects.model.ProjectConfigOption
import project.model.ProjectSortOption

object CommissionApi {

    /**
     * Page and pageSize are sent as decimal text, for example page 2 and pageSize 20 become "2"
     * and "20". The total-ids flag is encoded as "1" or "0", not "true" or "false".
     */
    suspend fun getInvitedArtists(
        projectId: String,
        getTotalArtistIds: Boolean,
        page: Int,
        pageSize: Int
    ): ApiResult<InvitedArtistsPayload> {
        return Requests.getJsonObject(
            "/napp/commission/invite/list", data = listOf(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "commission_id" to projectId,
                "return_total_uids" to if (getTotalArtistIds) "1" else "0"
            )
        )
    }

    suspend fun getOrderTimeline(orderId: String): ApiResult<OrderTimelinePayload> {

        return Requests.getJsonObject(
            "/napp/commission/order/timeline/v1", data = listOf(
                "order_id" to orderId
            )
        )
    }

    /**
     * Shares its path with getOrderWorkstation but keys the request by commission_id instead of
     * order_id, so the same payload type comes back for either kind of id.
     */
    suspend fun getCommissionWorkstation(projectId: String): ApiResult<ProjectDetailPayload> {

        return Requests.getJsonObject(
            "/napp/commission/order/detail/workstation",
            data = listOf("commission_id" to projectId),
        )
    }

    /**
     * Unlike the invite and recommend lists, from_evaluation is sent as Boolean.toString, so the
     * server receives "true" or "false"; it defaults to "false".
     */
    suspend fun getOrderWorkstation(orderId: String, isFromReview: Boolean = false): ApiResult<ProjectDetailPayload> {

        return Requests.getJsonObject(
            "/napp/commission/order/detail/workstation",
            data = listOf(
                "order_id" to orderId,
                "from_evaluation" to isFromReview.toString()
            )
        )
    }

    suspend fun getRecommendArtists(
        projectId: String,
        returnTotalCount: Boolean,
        page: Int,
        pageSize: Int
    ): ApiResult<RecommendArtistPayload> {
        // Here return_count uses the "1"/"0" encoding, while getApplyList sends its return_count
        // as "true"/"false".
        return Requests.getJsonObject("/napp/commission/manual_rec/list/commission",
            data = listOf(
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "commission_id" to projectId,
                "return_count" to if (returnTotalCount) "1" else "0"
            ))
    }

    suspend fun getApplyList(
        projectId: String,
        page: Int,
        pageSize: Int,
        getTotalCount: Boolean,
        returnSupportedPayMethods: Boolean,
        sortType: ProjectSortOption?,
        filterType: ApplyListFilterType?
    ): ApiResult<BriroNoInfosPayload> {
        // Status is null when either filterType or its status is null. With both sortType and
        // filterType null, sort_type, filter_type and status all drop out, leaving five
        // parameters.
        return Requests.getJsonObject(
            "/napp/commission/apply/list", data = listOf(
                "commission_id" to projectId,
                "sort_type" to sortType?.id,
                "filter_type" to filterType?.id,
                "status" to filterType?.status?.id,
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                "return_count" to getTotalCount.toString(),
                "display_pay_method" to returnSupportedPayMethods.toString()
            ).nonNullSecondPairs() // drops the parameters whose value is null
        )
    }

    suspend fun getApplyDetail(applyId: String): ApiResult<BriroNoDetailPayload> {
        return Requests.getJsonObject("/napp/commission/apply/detail", data = listOf(
            "apply_id" to applyId
        ))
    }

    suspend fun inviteArtists(
        projectId: String,
        artistIds: List<String>,
        invitationTimeLimit: ProjectConfigOption?
    ): ApiResult<Empty> {
        // The map is typed with Any? values so the list of artist ids and the optional limit value
        // can share it. The ids go out as one list under artist_uids.
        return Requests.postJson(
            "/napp/commission/invite/create", data = mutableMapOf<String, Any?>(
                "commission_id" to projectId,
                "artist_uids" to artistIds,
            ).apply {
                // The invite_valid_time_limit key is added only when an option is given; with a
                // null option the request carries just the commission and artist ids.
                invitationTimeLimit?.also {
                    put("invite_valid_time_limit", it.value)
                }
            },
        )
    }

    suspend fun setApplyCandidate(applyId: String, toCandidate: Boolean): ApiResult<Empty> {
        // The operation value is sent as a boolean rather than text, because postJson takes a map.
        return Requests.postJson("/napp/commission/apply/candidate", data = mapOf(
            "apply_id" to applyId,
            "operation" to toCandidate
        ))
    }

    suspend fun hideApply(applyId: String, toHide: Boolean): ApiResult<Empty> {
        // Like setApplyCandidate, this sends apply_id plus a boolean operation taken straight from
        // the caller.
        return Requests.postJson("/napp/commission/apply/invisible", data = mapOf(
            "apply_id" to applyId,
            "operation" to toHide
        ))
    }

    suspend fun updatePublicStatus(commissionId: String, openPublicRecruit: Boolean): ApiResult<Empty> {

        return Requests.postJson (
            "/napp/commission/commission/public_status/update", data = mapOf(
            "commission_id" to commissionId,
            "is_public_recruit" to openPublicRecruit
        ))
    }

    suspend fun addWork(orderId: String, files: List<UploadFileParams>): ApiResult<Empty> {
        // All files go in a single request as the works list, so one call adds several works to
        // the order.
        return Requests.postJson("/napp/commission/order/work/add", data = mapOf(
            "order_id" to orderId,
            "works" to files
        ))
    }



    suspend fun deleteWork(fileId: String): ApiResult<Empty> {
        return Requests.postJson("/napp/commission/order/work/delete", data = mapOf(
            "file_id" to fileId
        ))
    }

    suspend fun closeCommission(projectId: String): ApiResult<Empty> {
        return Requests.postJson("/napp/commission/commission/close", data = mapOf(
            "commission_id" to projectId
        ))
    }

    suspend fun acceptOrder(orderId: String, currentStage: ProjectStage?): ApiResult<AcceptOrderPayload> {
        // The map's values are non-null Any, so current_step can only be inserted when a value
        // exists.
        val data = mutableMapOf<String, Any>(
            "order_id" to orderId
        ).apply {
            // The step is sent only when both the stage and its step are non-null. Otherwise the
            // request holds order_id alone.
            currentStage?.step?.also {
                put("current_step", it)
            }
        }
        return Requests.postJson("/napp/commission/order/work/accept", data = data)
    }

    suspend fun ensureInvitePublished(inviteId: ArtistInvitedID): ApiResult<Empty> {
        // The body carries the id value taken from the ArtistInvitedID wrapper, not the wrapper
        // object itself.
        return Requests.postJson("napp/commission/invite/ensure_publish", data = mapOf(
            "invite_id" to inviteId.id
        ))
    }

    suspend fun getObdaRen(orderId: String): ApiResult<ObdaRenInfoPayloads> {
        // Fetches the donation payload for one order, keyed only by order_id.
        return Requests.getJsonObject("/napp/commission/order/donate", data = listOf(
            "order_id" to orderId
        ))
    }

}
