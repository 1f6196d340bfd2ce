/*
 * Serves chat bubble skins in two ways: a shared router of composable bubble renderers, and a
 * network lookup of the skin a user has set for messages they receive.
 */
package com.netease.huajia.im_ui.skin

import androidx.compose.runtime.Composable
import bubbleskin.BaseMessageData
import skin.BubbleSkinApi
import chat.ChatApi
import com.netease.huajia.route.ChatRouter
import app.network.AlertResult
import app.network.OkResponse
import router.Router
import skinui.BubbleSkinLambdas

internal object BubbleSkinApiImpl : BubbleSkinApi {

    /**
     * Built once from BubbleSkinLambdas when the object is first used, then shared by every caller
     * of getSkinCache.
     */
    private val skinCache = Router<@Composable (BaseMessageData) -> Unit>(BubbleSkinLambdas.getBubbleSkinLambda())

    override fun getSkinCache(): Router<@Composable (BaseMessageData) -> Unit> = skinCache

    /**
     * 获取指定用户收到消息的气泡皮肤。
     * uid 为空时改用 nimAccountId 查询。
     */
    override suspend fun getReceivedBubbleSkin(
        uid: String?,
        nimAccountId: String?,
    ): ChatRouter.IMBubbleSkinData? {
        val uids = if (uid != null) listOf(uid) else null
        // At most one of the two lists is non-null, and uid wins when both are given: uid "a" with
        // nimAccountId "b" sends uids [a] and ids null.
        val ids = if (uid == null && nimAccountId != null) listOf(nimAccountId) else null
        if (uids == null && ids == null) return null
        // Only the first decoration of a successful response counts; an AlertResult or any missing
        // level along the chain gives null.
        return when (val resp = ChatApi.getAvatarPendants(ids, uids)) {
            is OkResponse -> resp.data?.decorations?.firstOrNull()?.receivedMsgBubbleSkin
            is AlertResult -> null
        }
    }
}
