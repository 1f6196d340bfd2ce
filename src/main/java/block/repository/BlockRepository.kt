/*
 * Keeps an in-memory copy of which users are blocked, as two sets: user ids exposed as a Flow and
 * account ids held in Compose state. getBlockedUsers replaces both sets from the server list.
 * blockUser and unblockUser patch the sets after an OkResponse by building a new set and assigning
 * it, so observers see the change. Every call returns the ApiResult unchanged, and checkIsBlocked
 * never touches the cache.
 */
package block.repository

import androidx.compose.runtime.mutableStateOf
import app.network.ApiResult
import app.network.OkResponse
import block.api.BlockApi
import com.netease.huajia.block_base.model.BlockUserPayload
import com.netease.huajia.block_base.model.BlockedUsersPayload
import com.netease.huajia.block_base.model.CheckIsBlockedPayload
import com.netease.huajia.block_base.model.UnblockUserPayload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

object BlockRepository {
    /**
     * The set is swapped rather than mutated, because StateFlow emits only when the new value is
     * unequal to the old one.
     */
    private val blockedUserIds: MutableStateFlow<Set<String>> =
        MutableStateFlow(linkedSetOf<String>())
    /**
     * Composables that read this through getBlockedNimAccountIds recompose whenever a different
     * set is assigned.
     */
    private var blockedNimAccountIds = mutableStateOf<Set<String>>(setOf())

    suspend fun blockUser(
        userId: String? = null,
        nimAccountId: String? = null
    ): ApiResult<BlockUserPayload> {
        val res = BlockApi.blockUser(userId, nimAccountId)
        if (res is OkResponse) {
            res.data!!.also {
                // Only record the user locally when the response carries no error text
                if (it.errorText.isNullOrBlank()) {
                    // The new id goes in first and the old ids after it, so the newest block leads
                    // the iteration order: {a,b} plus c gives {c,a,b}. Blocking an id already
                    // present leaves an equal set.
                    val newSet = mutableSetOf<String>()
                    newSet.add(it.blockedUser.userId)
                    newSet.addAll(blockedUserIds.value)
                    blockedUserIds.value = newSet
                }
            }.also {
                // Like userId, the account id is recorded only when the response carries no error text.
                it.blockedUser.nimAccountId?.takeIf { _ -> it.errorText.isNullOrBlank() }?.let { nimAccountId ->
                    val newSet = mutableSetOf<String>()
                    // Recorded only when the response names an account id and carries no error
                    // text.
                    newSet.add(nimAccountId)
                    newSet.addAll(blockedNimAccountIds.value)
                    blockedNimAccountIds.value = newSet
                }
            }
        }
        return res
    }

    suspend fun checkIsBlocked(
        userId: String? = null,
        nimAccountId: String? = null
    ): ApiResult<CheckIsBlockedPayload> {
        val res = BlockApi.checkIsBlocked(userId, nimAccountId)
        return res
    }

    // 作为 State 使用
    fun getBlockedNimAccountIds(): Set<String> = blockedNimAccountIds.value

    // 作为 Flow 使用
    fun getBlockedUserIds(): Flow<Set<String>> {
        return blockedUserIds
    }

    suspend fun getBlockedUsers(): ApiResult<BlockedUsersPayload> {
        val res = BlockApi.getBlockedUsers()
        if (res is OkResponse) {
            val data = res.data!!
            // Both sets are replaced outright, so ids missing from the server list are dropped.
            // Users without an account id are skipped, so the two sets can differ in size.
            blockedUserIds.value =
                data.blockedUsers.map {
                    it.userId
                }.toMutableSet()
            blockedNimAccountIds.value =
                data.blockedUsers.mapNotNull {
                    it.nimAccountId
                }.toMutableSet()
        }
        return res
    }

    suspend fun unblockUser(
        userId: String? = null,
        nimAccountId: String? = null
    ): ApiResult<UnblockUserPayload> {
        val res = BlockApi.unblockUser(userId, nimAccountId)
        if (res is OkResponse) {
            res.data!!.also {
                // Unlike blockUser, removal ignores errorText. Removing an absent id leaves an
                // equal set, so nothing is emitted.
                val newSet = blockedUserIds.value.toMutableSet()
                newSet.remove(it.blockedUser.userId)
                blockedUserIds.value = newSet
            }.also {
                val newSet = blockedNimAccountIds.value.toMutableSet()
                // A null account id leaves the copy unchanged, but it is still reassigned.
                it.blockedUser.nimAccountId?.let { id -> newSet.remove(id) }
                blockedNimAccountIds.value = newSet
            }
        }
        return res
    }

}
