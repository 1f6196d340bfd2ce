/*
 * Resets ChatConfig's loaded flag whenever a null session arrives, so the chat config is fetched
 * again.
 */
package app.im

import com.netease.huajia.core.model.user.Session
import kotlinx.coroutines.flow.FlowCollector

object SessionChecker : FlowCollector<Session?> {

    suspend fun checkSession(session: Session?) {
        if (session == null) {
            ChatConfig.setChatConfigLoaded(false)
        }
    }

    override suspend fun emit(value: Session?) {
        checkSession(value)
    }
}
