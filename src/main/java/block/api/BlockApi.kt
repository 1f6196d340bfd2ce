package block.api

import app.network.ApiResult
import app.network.Requests
import com.netease.huajia.block_base.model.BlockUserPayload
import com.netease.huajia.block_base.model.BlockedUsersPayload
import com.netease.huajia.block_base.model.CheckIsBlockedPayload
import com.netease.huajia.block_base.model.UnblockUserPayload

/**
 * The signed-in user's block list on the server (called by `block.repository.BlockRepository`). A user
 * is named by uid, by IM account id ("accid"), or both.
 */
object BlockApi {
    suspend fun blockUser(userId: String?, nimAccountId: String?): ApiResult<BlockUserPayload> =
        Requests.postJson(path = "/napp/account/block", body = mapOf("uid" to userId, "accid" to nimAccountId))

    suspend fun checkIsBlocked(userId: String?, nimAccountId: String?): ApiResult<CheckIsBlockedPayload> =
        Requests.postJson(path = "/napp/account/block/check", body = mapOf("uid" to userId, "accid" to nimAccountId))

    suspend fun getBlockedUsers(): ApiResult<BlockedUsersPayload> = Requests.get(path = "/napp/account/block/list")

    suspend fun unblockUser(userId: String?, nimAccountId: String?): ApiResult<UnblockUserPayload> =
        Requests.postJson(path = "/napp/account/unblock", body = mapOf("uid" to userId, "accid" to nimAccountId))
}
