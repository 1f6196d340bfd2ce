/*
 * Wraps workstation order requests on one shared API client as suspend functions for order aborts,
 * artist actions, employer actions and reviews. Each function makes a single API call, suspends on
 * await() and returns either the response's info text or its data payload. Info results have a
 * null message turned into an empty string, while data results are returned unchanged. The client
 * is read once when the object is first used, and no function depends on another having been
 * called first.
 */
package app.repository

import com.netease.huajia.api.ArtistApiHolder
import com.netease.huajia.model.ArtistStationDetailResp
import com.netease.huajia.model.CheckHistoryResp
import com.netease.huajia.model.EmployerStationDetailResp
import com.netease.huajia.model.OrderReviewResp
import com.netease.huajia.model.ProjectWorkAddResp
import com.netease.huajia.model.StationCategoryArtistListResp
import com.netease.huajia.model.StationUnreadMessage

object StationRepo {

    /**
     * Read once when StationRepo is first accessed, so later changes to ArtistApiHolder.api are
     * not picked up here.
     */
    private val api = ArtistApiHolder.api

    // ────── Order abort ──────

    suspend fun artistOrderAbortCancel(abortId: Long, msgId: Long): String {
        // orEmpty() turns a missing info message into "", so callers get a String rather than
        // null.
        return api.cancelArtistOrderAbort(abortId, msgId).await().info.orEmpty()
    }

    suspend fun artistOrderAbortAccept(abortId: Long, msgId: Long): String {
        // Accept and reject share one endpoint: accept passes 2 and reject passes 3 as the second
        // argument, with abortId and msgId passed through unchanged.
        return api.getArtistOrderAbortResult(abortId, 2, msgId).await().info.orEmpty()
    }

    suspend fun artistOrderAbortReject(abortId: Long, msgId: Long): String {
        return api.getArtistOrderAbortResult(abortId, 3, msgId).await().info.orEmpty()
    }

    suspend fun employerOrderAbortCancel(abortId: Long, msgId: Long): String {
        return api.cancelOrderAbort(abortId, msgId).await().info.orEmpty()
    }

    suspend fun employerOrderAbortAccept(abortId: Long, msgId: Long): String {
        // The same 2/3 split as on the artist side, but sent to the employer abort endpoint.
        return api.getOrderAbortResult(abortId, 2, msgId).await().info.orEmpty()
    }

    suspend fun employerOrderAbortReject(abortId: Long, msgId: Long): String {
        return api.getOrderAbortResult(abortId, 3, msgId).await().info.orEmpty()
    }


    // ────── Artist ──────

    suspend fun artistAbortBeforePay(projectId: String): String {
        return api.rejectOrder(projectId).await().info.orEmpty()
    }

    suspend fun artistStationDetail(id: String, artistId: String): ArtistStationDetailResp {
        // Returns the data field as is; unlike the info results, no fallback value is applied.
        return api.getWorkstationOrderDetail(id, artistId).await().data
    }

    suspend fun stationWorkingArtistList(projectId: String): StationCategoryArtistListResp {
        return api.getStationCategoryArtists(projectId).await().data
    }

    suspend fun readStationMessage(msgIds: List<Long>): String {
        return api.markMessagesRead(msgIds).await().info.orEmpty()
    }

    suspend fun getStationUnreadMessage(projectId: String, artistId: String): StationUnreadMessage {
        return api.getUnreadMessage(projectId, artistId).await().data
    }

    suspend fun projectWorkAdd(
        projectId: String, url: String, fileName: String, size: Long, mimeType: String
    ): ProjectWorkAddResp {
        // The argument order differs from this function's parameters: a fixed 3 goes first, and
        // projectId comes after url.
        return api.addProjectWork(3, url, projectId, fileName, size, mimeType).await().data
    }

    suspend fun projectWorkDel(workId: Long): String {
        return api.deleteProjectWork(workId).await().info.orEmpty()
    }

    suspend fun submitHistory(projectId: String, artistId: String, step: Int): CheckHistoryResp {
        return api.getProjectWorkList(projectId, artistId, step).await().data
    }

    suspend fun projectWorkSubmit(projectId: String): String {
        return api.submitProjectWork(projectId).await().info.orEmpty()
    }

    suspend fun projectWorkPass(historyId: Long, reviewInfo: String? = null): String {
        // A null reviewInfo is sent as an empty string, so passing a work without review text
        // still supplies that argument.
        return api.passProjectWork(historyId, reviewInfo.orEmpty()).await().info.orEmpty()
    }

    suspend fun projectWorkReject(historyId: Long, reviewInfo: String): String {
        return api.rejectProjectWork(historyId, reviewInfo).await().info.orEmpty()
    }


    // ────── Employer ──────

    suspend fun employerAbortBeforePay(projectId: String, artistId: String): String {
        return api.cancelOrder(projectId, artistId).await().info.orEmpty()
    }

    suspend fun employerStationDetail(projectId: String): EmployerStationDetailResp {
        return api.getProjectDetail(projectId).await().data
    }

    suspend fun switchArtistRecruit(projectId: String, open: Boolean): String {
        // The flag is inverted for the endpoint: open = true sends 0 and open = false sends 1.
        return api.stopRecruitProject(projectId, if (open) 0 else 1).await().info.orEmpty()
    }


    // ────── Comment ──────

    suspend fun submitEmployerComment(
        projectId: String, artistId: String,
        score1: Int, score2: Int, score3: Int, content: String
    ): String {
        // The scores are not range-checked here; they are passed in order with the content.
        return api.addOrderReview(projectId, artistId, score1, score2, score3, content).await().info.orEmpty()
    }

    suspend fun submitArtistComment(
        projectId: String,
        score1: Int, score2: Int, score3: Int, content: String
    ): String {
        // Unlike the employer version, no artistId is sent, only the project id.
        return api.addArtistOrderReview(projectId, score1, score2, score3, content).await().info.orEmpty()
    }

    suspend fun asyncCommentConfig(): OrderReviewResp {
        return api.getOrderReviewConfig().await().data
    }
}
