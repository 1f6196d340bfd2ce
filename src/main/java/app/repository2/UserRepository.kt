/*
 * Keeps an in-memory cache of follow statuses and refreshes stored permission flags from the
 * server. The cache is a StateFlow holding a map keyed by user id, and the whole map is replaced
 * on every write. It changes only after a follow or special-follow call reports success, or
 * through updateFollowStatus for users already cached. The permission methods write their results
 * into UserPermissions and UserConfigs and return nothing beyond the single hmtRealName flag.
 */
package app.repository2

import api.FollowApi
import api.UserPermissionApi
import app.config2.UserPermissions
import app.network.AlertResult
import app.network.ApiResponse2
import app.network.ApiResult
import app.network.FailureResult
import app.network.InfoResponse
import app.network.MiscError
import app.network.OkResponse
import app.status2.FollowStatus
import com.netease.huajia.core.model.Empty
import com.netease.huajia.core.model.user.ChangeFollowStatusPayload
import com.netease.huajia.core.model.userpermission.UserPermissionCheckingPayload
import com.netease.huajia.core.model.userpermission.UserPermissionCheckingResults
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import userconfig.UserConfigs
import workflow.model.FeatureKey

object UserRepository {

    /**
     * 用户信息缓存
     */
    private val mutableFollowStatusFlow = MutableStateFlow<Map<String, LocalUser>>(emptyMap())
    /**
     * Read-only view of the cache; each change is a fresh map, so collectors see a new value
     * rather than an in-place mutation.
     */
    val followStatusFlow: Flow<Map<String, LocalUser>>
        get() = mutableFollowStatusFlow

    /**
     * Feature keys sent together in one fetchUserPermissions request by getUserPermission.
     */
    private val permissionFeatures: List<FeatureKey> = listOf(
        FeatureKey.PRODUCT_CHANNEL_AUDIT,
        FeatureKey.IM_NOTE,
        FeatureKey.IM_QUOTE,
        FeatureKey.IM_MEME,
        FeatureKey.IM_SEND_FILE,
        FeatureKey.PRICE_LIST_EDITOR,
        FeatureKey.PRICE_LIST_VIEW,
        FeatureKey.IMAGE_ANNOTATE,
        FeatureKey.IMAGE_ANNOTATE_TOOL,
        FeatureKey.CLIENT_WATERMARK_TOOL,
        FeatureKey.PAINTING_TOOL,
        FeatureKey.BUYER_SCHEDULE,
        FeatureKey.STORE_COUPON,
        FeatureKey.IM_SEND_DRAW_DRAFT,
        FeatureKey.PUBLISH_DRAW_DRAFT_POST,
        FeatureKey.PHYSICAL_GOODS,
        FeatureKey.ORDER_DONATE,
        FeatureKey.ADD_WATERMARK,
        FeatureKey.COMMISSION_INVITE_SCHEDULED_DELIVERY,
    )

    /**
     * Builds a new map with the user's old entry removed and then re-added, so an updated user
     * moves to the end of insertion order. For example, {a, b} plus a new a gives {b, a}. A null
     * argument leaves the cache untouched.
     */
    private fun putCachedUser(newUserInfo: LocalUser?) {
        if (newUserInfo == null) return
        val map = mutableMapOf<String, LocalUser>()
        val cacheMap = mutableFollowStatusFlow.value.filter { it.key != newUserInfo.userId }
        // Skipping an empty copy does not change the result; the new map simply starts empty.
        if (cacheMap.isNotEmpty()) map += cacheMap
        map[newUserInfo.userId] = newUserInfo
        mutableFollowStatusFlow.value = map
    }

    /**
     * On ApiResponse2 the cache records the requested status, not one read from the response. A
     * FailureResult is returned without touching the cache.
     */
    suspend fun changeSpecialFollowStatus(
        userId: String,
        targetFollowStatus: FollowStatus,
    ): ApiResult<ChangeFollowStatusPayload> {
        val result = FollowApi.updateFollowStatus(userId, targetFollowStatus)
        return when (result) {
            is ApiResponse2 -> {
                putCachedUser(LocalUser(userId, targetFollowStatus))
                result
            }

            is FailureResult -> {
                result
            }
        }
    }

    suspend fun followUser(userId: String, isToFollow: Boolean): ApiResult<Empty> {
        // The flag picks the endpoint, and the same flag later decides which status gets cached.
        val w = if (isToFollow) {
            FollowApi.follow(userId)
        } else {
            FollowApi.unfollow(userId)
        }
        return when (w) {
            is InfoResponse, is OkResponse -> {
                val newFollowStatus =
                    if (isToFollow) FollowStatus.FOLLOWED else FollowStatus.UNFOLLOWED
                // InfoResponse and OkResponse count as success here; MiscError returns
                // without touching the cache.
                putCachedUser(LocalUser(userId, newFollowStatus))
                w
            }

            is MiscError, is FailureResult -> w
        }
    }

    /**
     * Starts from the stored flag, or false if none is stored, so an AlertResult returns the
     * previous value unchanged. On OkResponse, missing data or missing nested fields count as
     * false, and the new value is stored for later calls.
     */
    suspend fun getHmtRealNamePermission(): Boolean {
        var result = UserPermissions.hmtRealName.getValue() ?: false
        when (val w = UserPermissionApi.fetchUserPermission(FeatureKey.HMT_REAL_NAME)) {
            is OkResponse -> {
                val resultData = w.data
                result = resultData?.permissions?.hmtRealName?.passCheck ?: false
                UserPermissions.hmtRealName.setValue(result)
            }

            is AlertResult -> {}
        }
        return result
    }

    /**
     * On OkResponse every field read with !! must be present, or a NullPointerException stops the
     * method partway, after the earlier flags have already been written. Only the two ovs flags
     * fall back to false. An AlertResult leaves all flags as they were.
     */
    suspend fun getUserPermission() {
        when (val w = UserPermissionApi.fetchUserPermissions(permissionFeatures)) {
            is OkResponse -> {
                val resultData = w.data!!
                val p = resultData.permissions
                UserPermissions.productNorriNor = p.productNorriNor!!.passCheck
                UserPermissions.imNote = p.imNote!!.passCheck
                UserPermissions.imQuote = p.imQuote!!.passCheck
                UserPermissions.imMeme = p.imMeme!!.passCheck
                UserPermissions.imSendFile.value.setValue(p.imSendFile!!.passCheck)
                UserPermissions.sendDrawDraft.value.setValue(p.imSendDrawDraft!!.passCheck)
                // The earlier !! makes imSendFile non-null here without another check. A new
                // AtomicReference is assigned each time, so the stored value object changes even
                // when the flag does not.
                UserConfigs.fileMessageEnabled.value = AtomicReference(p.imSendFile.passCheck)
                UserConfigs.drawMessageEnabled.value = AtomicReference(p.imSendDrawDraft.passCheck)
                UserPermissions.priceListEditor = p.priceListEditor!!.passCheck
                UserPermissions.priceListView = p.priceListView!!.passCheck
                UserPermissions.imageAnnotate = p.imageAnnotate!!.passCheck
                UserPermissions.imageAnnotateTool = p.imageAnnotateTool!!.passCheck
                UserPermissions.clientWatermarkTool = p.clientWatermarkTool!!.passCheck
                UserPermissions.paintingTool = p.paintingTool!!.passCheck
                UserPermissions.buyerSchedule.value.setValue(p.buyerSchedule!!.passCheck)
                UserPermissions.storeCoupon.setValue(p.storeCoupon!!.passCheck)
                UserPermissions.publishDrawDraftPost.setValue(p.publishDrawDraftPost!!.passCheck)
                UserPermissions.ralvoTroEntry.setValue(p.ralvoTro!!.passCheck)
                UserPermissions.elbeTro.setValue(p.elbeTro!!.passCheck)
                UserPermissions.addWatermark.setValue(p.addWatermark!!.passCheck)
                // 缺失时按无权限处理
                UserPermissions.setOvsProductCreate(p.ovsProductCreate?.passCheck ?: false)
                UserPermissions.setOvsProductManage(p.ovsProductManage?.passCheck ?: false)
                UserPermissions.commissionInviteScheduledDelivery.setValue(p.commissionInviteScheduledDelivery!!.passCheck)
            }

            is AlertResult -> {}
        }
    }

    /**
     * Only rewrites users already in the cache, keeping their map position. An unknown uid or a
     * null status leaves the flow unchanged, so this cannot add new entries.
     */
    fun updateFollowStatus(uid: String, followStatus: FollowStatus?) {
        if (followStatus == null) return
        mutableFollowStatusFlow.value[uid]?.let {
            val map = mutableFollowStatusFlow.value.toMutableMap()
            map[uid] = it.copy(followStatus = followStatus)
            mutableFollowStatusFlow.value = map
        }
    }

    /**
     * One cache entry, which putCachedUser and updateFollowStatus replace through copy or
     * construction rather than mutation.
     */
    data class LocalUser(
        val userId: String,
        val followStatus: FollowStatus,
    )
}
