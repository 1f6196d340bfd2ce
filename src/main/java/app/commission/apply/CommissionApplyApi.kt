/*
 * Wraps four commission-application endpoints: one listing the user's submissions and three that
 * cancel, create or edit a submission. Listing uses a GET with query pairs, and the other three
 * post a JSON map. Every call reads LoginManager.userId, LoginManager.sessionId and
 * ConfigRepository.themeMode at the moment it runs, so the login state in effect then is what the
 * request carries. Each method is a suspend function that returns the ApiResult from Requests
 * directly, without inspecting it.
 */
package app.commission.apply

import app.collections.nonNullSecondPairs
import app.filter.AuthorScope as FilterConfig
import app.filter.SortOrder
import app.network.ApiResult
import app.network.Requests
import app.repository2.ConfigRepository
import app.repository2.LoginManager
import com.netease.huajia.core.model.Empty
import com.netease.huajia.solvenor.model.ArtistProjectSubmissionsPayload
import com.netease.huajia.solvenor.model.ArtworkFileForSubmit

object CommissionApplyApi {

    /**
     * Page and pageSize are sent as strings; for example, page 2 with pageSize 20 gives "page" to
     * "2" and "pageSize" to "20". The category and order_by values are the ids of the filter and
     * sort types, or null when those arguments are null. The keyword is passed as given.
     */
    suspend fun listSubmissions(
        filterType: FilterConfig?,
        sortType: SortOrder?,
        searchKeyword: String?,
        page: Int,
        pageSize: Int,
    ): ApiResult<ArtistProjectSubmissionsPayload> {
        return Requests.get<ArtistProjectSubmissionsPayload>(
            pathInfo = "/napp/commission/apply/list/user",
            query =
                listOf(
                    "page" to page.toString(),
                    "pageSize" to pageSize.toString(),
                    "category" to filterType?.id,
                    "order_by" to sortType?.id,
                    "keyword" to searchKeyword
                ).nonNullSecondPairs(),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            requestTheme = ConfigRepository.themeMode,
        )
    }

    /**
     * The submission id goes under the key apply_id, the same key that editSubmission uses.
     */
    suspend fun cancelSubmission(submissionId: String): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            pathInfo = "/napp/commission/apply/cancel",
            body =
                mapOf(
                    "apply_id" to submissionId,
                ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            requestTheme = ConfigRepository.themeMode,
        )
    }

    /**
     * The project id is sent as commission_id. Nullable arguments go into the body map as they
     * are, with no filtering like the query in listSubmissions. Cents amounts and isAnonymous stay
     * typed values, while finishDaysNum is already a string.
     */
    suspend fun createSubmission(
        projectId: String?,
        expectedSalaryCents: Long?,
        finishDaysNum: String?,
        description: String?,
        artworks: List<ArtworkFileForSubmit>?,
        expectedStartTsSecs: Long,
        agreementUrls: List<String>?,
        isAnonymous: Boolean?,
        actualSalaryCents: Long?,
        privilegeId: String?,
    ): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            pathInfo = "/napp/commission/apply/create",
            body =
                mapOf(
                    "commission_id" to projectId,
                    "price" to expectedSalaryCents,
                    "finish_days" to finishDaysNum,
                    "description" to description,
                    "expected_start_time" to expectedStartTsSecs.toString(),
                    "images" to artworks,
                    "agreement_urls" to agreementUrls,
                    "is_anonymous" to isAnonymous,
                    "net_price" to actualSalaryCents,
                    "privilege_id" to privilegeId,
                ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            requestTheme = ConfigRepository.themeMode,
        )
    }

    /**
     * Builds the same body as createSubmission, but the key is apply_id instead of commission_id,
     * and agreement_urls and is_anonymous are left out.
     */
    suspend fun editSubmission(
        submissionId: String?,
        expectedSalaryCents: Long?,
        finishDaysNum: String?,
        description: String?,
        artworks: List<ArtworkFileForSubmit>?,
        expectedStartTsSecs: Long,
        actualSalaryCents: Long?,
        privilegeId: String?,
    ): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            pathInfo = "/napp/commission/apply/edit",
            body =
                mapOf(
                    "apply_id" to submissionId,
                    "price" to expectedSalaryCents,
                    "finish_days" to finishDaysNum,
                    "description" to description,
                    "expected_start_time" to expectedStartTsSecs.toString(),
                    "images" to artworks,
                    "net_price" to actualSalaryCents,
                    "privilege_id" to privilegeId,
                ),
            userId = LoginManager.userId,
            sessionId = LoginManager.sessionId,
            requestTheme = ConfigRepository.themeMode,
        )
    }
}
