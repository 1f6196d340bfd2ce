/*
 * Wraps the user-profile endpoints as suspend calls that return ApiResult. Reads go through
 * Requests.getJson with an explicit response class, and writes go through Requests.postJson with a
 * map body and an Empty result. Optional arguments become query pairs through listOfNotNull or
 * conditional puts, so a null argument drops its parameter instead of sending an empty value. The
 * object keeps no state of its own, and only getUserDetail reads the logged-in account from
 * LoginManager.
 */
package userapi

import app.network.ApiResult
import app.network.Requests
import app.repository2.LoginManager
import app.filter3.ContentFilter
import app.orders.review.ReviewUserType
import com.netease.huajia.core.model.Empty
import com.netease.huajia.products.model.ProductType
import com.netease.huajia.route.UserDetailRouter
import com.netease.huajia.tag.model.Tag
import com.netease.huajia.user_detail.model.IntroSettingConfigPayload
import com.netease.huajia.user_detail.model.NameEditingConfigPayload
import com.netease.huajia.user_detail.model.UserCollectedFoldersPayload
import com.netease.huajia.user_detail.model.UserCredibilitySummary
import com.netease.huajia.user_detail.model.UserDetailPayload
import com.netease.huajia.user_detail.model.UserProductResp
import com.netease.huajia.user_detail.model.UserReceivedReviewsPayload

object UserDetailApi {

    /**
     * Sent with no query parameters at all.
     */
    suspend fun getIntroSettingConfig(): ApiResult<IntroSettingConfigPayload> {
        return Requests.getJson("/napp/account/profile/intro/config", responseType = IntroSettingConfigPayload::class.java)
    }

    /**
     * Loads the profile of the current account by delegating to fetchUserDetail with only uid set,
     * so the request carries at most the uid parameter.
     */
    suspend fun getUserDetail(): ApiResult<UserDetailPayload> {
        return fetchUserDetail(
            uid = LoginManager.userAccount,
            nimAccountId = null,
            name = null,
            fromPage = null
        )
    }

    suspend fun getNameEditingConfig(): ApiResult<NameEditingConfigPayload> {
        return Requests.getJson("/napp/account/user/rename/info", responseType = NameEditingConfigPayload::class.java)
    }

    /**
     * Page and page size are sent as decimal strings, and all three parameters are always present.
     */
    suspend fun getCollectedFolders(userId: String, page: Int, pageSize: Int): ApiResult<UserCollectedFoldersPayload> {
        return Requests.getJson(
            path = "/napp/store/folder/list/user",
            query = listOf(
                "uid" to userId,
                "page" to page.toString(),
                "page_size" to pageSize.toString()
            ),
            responseType = UserCollectedFoldersPayload::class.java,
        )
    }

    suspend fun getCredibilitySummary(userId: String): ApiResult<UserCredibilitySummary> {
        return Requests.getJson(
            path = "/napp/account/user/evaluation/summary",
            query = listOf("uid" to userId),
            responseType = UserCredibilitySummary::class.java,
        )
    }

    /**
     * Any combination of the four lookup keys can be given; each null one is left out of the
     * query, and fromPage contributes its id under "from".
     */
    suspend fun fetchUserDetail(
        uid: String?,
        nimAccountId: String?,
        name: String?,
        fromPage: UserDetailRouter.FromPage?
    ): ApiResult<UserDetailPayload> {
        // For example, uid "42" with the rest null yields the single pair uid=42, and all four
        // null yields an empty query.
        return Requests.getJson(
            path = "app/v1/user/detail",
            query = listOfNotNull(
                uid?.let { "uid" to it },
                nimAccountId?.let { "accid" to it },
                name?.let { "name" to it },
                fromPage?.let { "from" to it.id }
            ),
            responseType = UserDetailPayload::class.java,
        )
    }

    /**
     * A null category leaves out the category parameter, while uid, page and page_size are always
     * sent.
     */
    suspend fun getUserProducts(
        userId: String,
        page: Int,
        pageSize: Int,
        category: ProductType?
    ): ApiResult<UserProductResp> {
        return Requests.getJson(
            path = "/napp/store/goods/list/user",
            query = listOfNotNull(
                "uid" to userId,
                "page" to page.toString(),
                "page_size" to pageSize.toString(),
                category?.let { "category" to it.id }
            ),
            responseType = UserProductResp::class.java,
        )
    }

    /**
     * userType is always sent as order_evaluate_type, while cursor and contentType are left out
     * when null; contentType sends its value field rather than an id.
     */
    suspend fun getReceivedReviews(
        userId: String,
        userType: ReviewUserType,
        contentType: ContentFilter?,
        cursor: String?,
        pageSize: Int
    ): ApiResult<UserReceivedReviewsPayload> {
        return Requests.getJson(
            path = "/napp/account/user/evaluation/list",
            query = listOfNotNull(
                "uid" to userId,
                "page_size" to pageSize.toString(),
                "order_evaluate_type" to userType.id.toString(),
                cursor?.let { "cursor" to it },
                contentType?.let { "evaluate_content_type" to it.value.toString() }
            ),
            responseType = UserReceivedReviewsPayload::class.java,
        )
    }

    /**
     * Posts the new name together with a boolean under use_rename_ticket that chooses whether a
     * rename coupon is spent.
     */
    suspend fun updateName(name: String, useRenameCoupon: Boolean): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            path = "/napp/account/user/rename",
            body = (
                mapOf(
                    "name" to name,
                    "use_rename_ticket" to useRenameCoupon,
                )
            ),
        )
    }

    /**
     * Sends the link unchanged as the only body field.
     */
    suspend fun updateProfileLink(link: String): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            path = "/napp/overseas_account/user/profile_link/update",
            body = (
                mapOf(
                    "profile_link" to link,
                )
            ),
        )
    }

    /**
     * intro is always sent, and each list argument is sent only when non-null. A null list leaves
     * that key out of the body, while an empty list still puts the key with an empty list.
     */
    suspend fun updateProfile(
        intro: String,
        onlineTimeList: List<UserDetailRouter.OnlineTimePayload>?,
        preferenceTags: List<Tag>?,
        refusalTags: List<Tag>?
    ): ApiResult<Empty> {
        return Requests.postJson<Empty>(
            path = "/napp/account/profile/intro/update",
            body = (
                buildMap {
                    put("intro", intro)
                    if (onlineTimeList != null) {
                        put(
                            key = "online_times",
                            value = onlineTimeList.map {
                                // Each online-time entry becomes its own map; for example, one
                                // entry covering two days gives from_time, to_time and a
                                // two-element days list of day ids.
                                mapOf(
                                    "from_time" to it.fromHourMinute,
                                    "to_time" to it.toHourMinute,
                                    "days" to it.daysInWeek.map { day -> day.id }
                                )
                            }
                        )
                    }
                    if (preferenceTags != null) {
                        put(
                            key = "prefer_labels",
                            value = preferenceTags.map {
                                // Tags are sent by id only.
                                it.id
                            }
                        )
                    }
                    if (refusalTags != null) {
                        put(
                            key = "refuse_labels",
                            value = refusalTags.map {
                                // Same shape as prefer_labels: ids only.
                                it.id
                            }
                        )
                    }
                }
            ),
        )
    }

}
