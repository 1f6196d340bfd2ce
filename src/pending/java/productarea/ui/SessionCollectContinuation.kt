package productarea.ui

import app.product.model.ProductItemState
import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session

/**
 * 订阅 [LoginManager] 的会话变化：当前用户与进入时的用户不同，则回到顶部并刷新列表。
 */
internal suspend fun sessionCollectContinuation(
    toolType: ToolType,
    layoutNode: LayoutNode<ProductItemState>,
) {
    // The user id is read at entry and updated on each change, so only a session whose user
    // differs from the last seen one triggers a refresh.
    var lastUserId = LoginManager.getSession()?.user?.id
    LoginManager.getSessionStateFlow().collect { session: Session? ->
        val userId = session?.user?.id
        if (userId == lastUserId) return@collect
        lastUserId = userId
        toolType.scrollTo(0)
        layoutNode.invalidate()
    }
}
