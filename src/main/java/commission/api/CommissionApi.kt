/*
 * Wraps the app's commission endpoints as one suspend function per HTTP call, so each call
 * suspends the caller's coroutine until its ApiResult arrives. Reads go through Requests.get with
 * a list of string query pairs. Writes go through Requests.postJson with a map body. Each call is
 * built only from its own arguments, and the object keeps no state, so no call depends on another
 * having run first. Boolean flags are sent in three forms, depending on the endpoint: as "1"/"0"
 * strings, as "true"/"false" strings, or as raw Booleans inside a JSON body.
 */
package commission.api

import com.netease.huajia.commission_detail.model.CommissionPublicSubmissionsPayload
import com.netease.huajia.commission_detail.network.CreateRejectReasonPayload
import com.netease.huajia.core.model.Empty
import com.netease.huajia.project_detail.model.BriroNoDetailPayload
import com.netease.huajia.project_detail.model.InvitedArtistsPayload
import com.netease.huajia.project_detail.model.ApplyListFilterType
import com.netease.huajia.project_detail.model.BriroNoInfosPayload
import project.model.ProjectSortOption
import com.netease.huajia.project_detail.model.AcceptOrderPayload
import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.projects.model.ProjectConfigOption
import com.netease.huajia.orders_base.model.OrderTimelinePayload
import com.netease.huajia.orders_base.model.UploadFileParams
import com.netease.huajia.project_detail.model.RecommendArtistPayload
import com.netease.huajia.project_detail.model.ProjectDetailPayload
import com.netease.huajia.project_invite_base.model.RejectReasonPayloads
import app.network.ApiResult
import com.netease.huajia.order_donate_base.model.ObdaRenInfoPayloads
import app.network.Requests

/**
 * Declared as an object with no fields, so there is one shared instance and nothing is cached or
 * remembered between calls.
 */
object CommissionApi {
    /**
     * The response type is Empty, so the caller learns the limit check's outcome only from the
     * ApiResult itself, not from any payload field.
     */
    suspend fun checkApplyLimit(
        commissionId: String
    ): ApiResult<Empty> {
        return Requests.get(
            path = "/napp/commission/apply/limit",
            query = listOf(
                "commission_id" to commissionId
            ),
            responseType = Empty::class.java
        )
    }

    /**
     * Sends only commission_id and has no flag for direction, unlike setApplyCandidate and
     * hideApply, which carry an "operation" Boolean.
     */
    suspend fun followCommission(
        commissionId: String
    ): ApiResult<Empty> {
        // The map is passed through Requests.mapToBodyDropNulls before posting, as most of the
        // explicit-body writes here do; the later one-line writes hand a plain map to postJson
        // instead.
        return Requests.postJson(
            path = "/napp/commission/commission/follow",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "commission_id" to commissionId
                )
            ),
            responseType = Empty::class.java
        )
    }

    /**
     * Unlike the update and delete calls for custom reasons, this one returns a typed
     * CreateRejectReasonPayload rather than Empty.
     */
    suspend fun createCustomRejectReason(
        rejectReasonTitle: String,
        rejectReasonDesc: String
    ): ApiResult<CreateRejectReasonPayload> {
        return Requests.postJson(
            path = "/napp/commission/invite/create_custom_reject_reason",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "reject_reason_title" to rejectReasonTitle,
                    "reject_reason_desc" to rejectReasonDesc
                )
            ),
            responseType = CreateRejectReasonPayload::class.java
        )
    }

    /**
     * The entry is named by both its Int position and its title. The position goes into the body
     * as a number, not a string, because the map's values are not converted the way query values
     * are.
     */
    suspend fun deleteCustomRejectReason(
        position: Int,
        rejectReasonTitle: String
    ): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/commission/invite/delete_custom_reject_reason",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "position" to position,
                    "reject_reason_title" to rejectReasonTitle
                )
            ),
            responseType = Empty::class.java
        )
    }

    /** One application with its artist's card (the apply detail); the first commit's fuller `commission.abort.CommissionApi` holds the same call. */
    suspend fun getApplyDetail(applyId: String): ApiResult<BriroNoDetailPayload> {
        // Sends the id as a single apply_id query pair.
        return Requests.get(
            path = "/napp/commission/apply/detail",
            query = listOf("apply_id" to applyId),
            responseType = BriroNoDetailPayload::class.java
        )
    }

    /**
     * Query values must be strings, so the numbers and the flag are converted first. For example,
     * page 2, pageSize 20 and returnSubmissionsCount true become page "2", page_size "20" and
     * return_count "1".
     */
    suspend fun getSubmissionsForDetail(
        commissionId: String,
        returnSubmissionsCount: Boolean,
        page: Int,
        pageSize: Int
    ): ApiResult<CommissionPublicSubmissionsPayload> {
        return Requests.get(
            path = "/napp/commission/apply/list/for_detail",
            query = listOf(
                "commission_id" to commissionId,
                "return_count" to if (returnSubmissionsCount) "1" else "0",
                "page" to page.toString(),
                "page_size" to pageSize.toString()
            ),
            responseType = CommissionPublicSubmissionsPayload::class.java
        )
    }

    /**
     * Adds one artist at a time as a manual recommendation for the commission; getRecommendArtists
     * reads the list from the manual_rec list path.
     */
    suspend fun createManualRecommendation(
        commissionId: String,
        artistId: String
    ): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/commission/manual_rec/create",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "commission_id" to commissionId,
                    "artist_id" to artistId
                )
            ),
            responseType = Empty::class.java
        )
    }

    /**
     * The Kotlin parameter invitedId is sent as invite_id. The description must be given, but the
     * reason type may be null, and that null is placed in the map as is before mapToBodyDropNulls
     * builds the body.
     */
    suspend fun rejectInvite(
        invitedId: String,
        rejectReasonType: String?,
        rejectReasonDescription: String,
    ): ApiResult<Empty> {
        // Here responseType is passed before body, which works because the arguments are named.
        return Requests.postJson(
            path = "/napp/commission/invite/reject",
            responseType = Empty::class.java,
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "invite_id" to invitedId,
                    "reject_reason_type" to rejectReasonType,
                    "reject_reason_desc" to rejectReasonDescription,
                )
            )
        )
    }

    /**
     * The body carries the entry's position and its previous title alongside the new values.
     * Renaming entry 0 from "A" to "B" sends position 0, reject_reason_title "B" and old_title
     * "A", together with the new description.
     */
    suspend fun updateCustomRejectReason(
        position: Int,
        rejectReasonTitle: String,
        rejectReasonDesc: String,
        oldTitle: String,
    ): ApiResult<Empty> {
        return Requests.postJson(
            path = "/napp/commission/invite/update_custom_reject_reason",
            body = Requests.mapToBodyDropNulls(
                mapOf(
                    "position" to position,
                    "reject_reason_title" to rejectReasonTitle,
                    "reject_reason_desc" to rejectReasonDesc,
                    "old_title" to oldTitle
                )
            ),
            responseType = Empty::class.java
        )
    }

    /**
     * The reasons an artist can pick when turning an invitation down, with the custom ones and
     * their limits. The path is named here: no first-commit file names it.
     */
    suspend fun fetchRejectReasons(): ApiResult<RejectReasonPayloads> {
        // Passes an explicit empty query list, since this endpoint takes no parameters.
        return Requests.get(
            path = "/napp/commission/invite/reject_reasons",
            query = emptyList(),
            responseType = RejectReasonPayloads::class.java
        )
    }

    /**
     * The order's workstation detail (its files among it), keyed by order_id; from_evaluation is
     * always sent, as "true" or "false". Written after the first commit's
     * `commission/abort/CommissionApi.getOrderWorkstation`, which stays out with that fuller API.
     */
    suspend fun getOrderWorkstation(orderId: String, isFromReview: Boolean = false): ApiResult<ProjectDetailPayload> {
        // Shares its path with getCommissionWorkstation, and the two differ only in the key they
        // send: this one sends order_id plus from_evaluation, the other sends commission_id alone.
        return Requests.get(
            path = "/napp/commission/order/detail/workstation",
            query = listOf(
                "order_id" to orderId,
                "from_evaluation" to isFromReview.toString()
            ),
            responseType = ProjectDetailPayload::class.java
        )
    }

    /** The workstation detail of a published commission, keyed by commission_id (the first commit's fuller API's path). */
    suspend fun getCommissionWorkstation(projectId: String): ApiResult<ProjectDetailPayload> =
        Requests.get(path = "/napp/commission/order/detail/workstation", query = listOf("commission_id" to projectId), responseType = ProjectDetailPayload::class.java)

    /** A commission's invited artists, paged; the server reads return_total_uids as "1"/"0". */
    suspend fun getInvitedArtists(projectId: String, getTotalArtistIds: Boolean, page: Int, pageSize: Int): ApiResult<InvitedArtistsPayload> =
        Requests.get(
            path = "/napp/commission/invite/list",
            query = listOf("page" to page.toString(), "page_size" to pageSize.toString(), "commission_id" to projectId, "return_total_uids" to if (getTotalArtistIds) "1" else "0"),
            responseType = InvitedArtistsPayload::class.java,
        )

    /** The artists recommended for a commission, paged; return_count "1"/"0". */
    suspend fun getRecommendArtists(projectId: String, returnTotalCount: Boolean, page: Int, pageSize: Int): ApiResult<RecommendArtistPayload> =
        Requests.get(
            path = "/napp/commission/manual_rec/list/commission",
            query = listOf("page" to page.toString(), "page_size" to pageSize.toString(), "commission_id" to projectId, "return_count" to if (returnTotalCount) "1" else "0"),
            responseType = RecommendArtistPayload::class.java,
        )

    /** A commission order's timeline, keyed by order_id. */
    suspend fun getOrderTimeline(orderId: String): ApiResult<OrderTimelinePayload> =
        Requests.get(path = "/napp/commission/order/timeline/v1", query = listOf("order_id" to orderId), responseType = OrderTimelinePayload::class.java)

    /**
     * A GET on the order donate path keyed by order_id, whose reply is read into
     * ObdaRenInfoPayloads.
     */
    suspend fun getObdaRen(orderId: String): ApiResult<ObdaRenInfoPayloads> =
        Requests.get(path = "/napp/commission/order/donate", query = listOf("order_id" to orderId), responseType = ObdaRenInfoPayloads::class.java)

    /** Invites artists to a commission; the time limit's value is sent only when one is chosen. */
    suspend fun inviteArtists(projectId: String, artistIds: List<String>, invitationTimeLimit: ProjectConfigOption?): ApiResult<Empty> =
        Requests.postJson(
            "/napp/commission/invite/create",
            mutableMapOf<String, Any?>("commission_id" to projectId, "artist_uids" to artistIds).apply {
                // What goes into the body is the option's value field, not the option object. With
                // no limit chosen, the body holds just commission_id and the whole artistIds list
                // under the single key artist_uids.
                invitationTimeLimit?.also { put("invite_valid_time_limit", it.value) }
            },
        )

    /** "operation" true marks the application a candidate, false clears it. */
    suspend fun setApplyCandidate(applyId: String, toCandidate: Boolean): ApiResult<Empty> =
        Requests.postJson("/napp/commission/apply/candidate", mapOf("apply_id" to applyId, "operation" to toCandidate))

    /** true hides the application, false shows it again. */
    suspend fun hideApply(applyId: String, toHide: Boolean): ApiResult<Empty> =
        Requests.postJson("/napp/commission/apply/invisible", mapOf("apply_id" to applyId, "operation" to toHide))

    /**
     * is_public_recruit goes into the JSON body as a raw Boolean, unlike the query flags, which
     * are first turned into strings.
     */
    suspend fun updatePublicStatus(commissionId: String, openPublicRecruit: Boolean): ApiResult<Empty> =
        Requests.postJson("/napp/commission/commission/public_status/update", mapOf("commission_id" to commissionId, "is_public_recruit" to openPublicRecruit))

    /**
     * As in several calls here, the Kotlin projectId is the id sent as commission_id; closing
     * needs no other field.
     */
    suspend fun closeCommission(projectId: String): ApiResult<Empty> =
        Requests.postJson("/napp/commission/commission/close", mapOf("commission_id" to projectId))

    /** Accepts the order's work; current_step only when the stage is known. */
    suspend fun acceptOrder(orderId: String, currentStage: ProjectStage?): ApiResult<AcceptOrderPayload> =
        Requests.postJson(
            "/napp/commission/order/work/accept",
            mutableMapOf<String, Any?>("order_id" to orderId).apply { currentStage?.step?.also { put("current_step", it) } },
        )

    /** A commission's applications, paged; null sort, filter or status are left out of the query. */
    suspend fun getApplyList(
        projectId: String, page: Int, pageSize: Int, getTotalCount: Boolean, returnSupportedPayMethods: Boolean,
        sortType: ProjectSortOption?, filterType: ApplyListFilterType?,
    ): ApiResult<BriroNoInfosPayload> =
        Requests.get(
            path = "/napp/commission/apply/list",
            query = listOf(
                "commission_id" to projectId, "sort_type" to sortType?.id, "filter_type" to filterType?.id,
                "status" to filterType?.status?.id, "page" to page.toString(), "page_size" to pageSize.toString(),
                "return_count" to getTotalCount.toString(), "display_pay_method" to returnSupportedPayMethods.toString(),
            ).mapNotNull { (k, v) -> v?.let { k to it } },
            responseType = BriroNoInfosPayload::class.java,
        )

    /** Delivers the uploaded [files] on an order, the whole list under "works" (`commission/abort/CommissionApi.addWork`'s path). */
    suspend fun addWork(orderId: String, files: List<UploadFileParams>): ApiResult<Empty> =
        Requests.postJson("/napp/commission/order/work/add", mapOf("order_id" to orderId, "works" to files))

    /** Deletes one delivered file of an order (`commission/abort/CommissionApi.deleteWork`'s path). */
    suspend fun deleteWork(fileId: String): ApiResult<Empty> = Requests.postJson(
        path = "/napp/commission/order/work/delete",
        body = Requests.mapToBodyDropNulls(mapOf("file_id" to fileId)),
        responseType = Empty::class.java,
    )
}
