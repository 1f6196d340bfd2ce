/*
 * Watches the login session flow and, when the user id differs from the last one seen, resets
 * paging and reselects the recommend tab. Seeding the id before collecting means an emission
 * repeating the current session triggers no reload.
 */
package productarea.ui

import app.repository2.LoginManager
import com.netease.huajia.core.model.user.Session
import home_products.viewmodel.HomeProductsState
import home_products.viewmodel.HomeTab

/**
 * 订阅 [Session] 变化（登录/退出）：用户变化时重置分页并重新加载推荐 Tab。
 */
internal suspend fun recommendSessionContinuation(state: HomeProductsState) {
    var lastUserId = LoginManager.getSession()?.user?.id
    LoginManager.getSessionStateFlow().collect { session: Session? ->
        val userId = session?.user?.id
        if (userId == lastUserId) return@collect
        lastUserId = userId
        state.getPagingController().reset()
        state.selectTab(HomeTab.RECOMMEND.getId())
    }
}
