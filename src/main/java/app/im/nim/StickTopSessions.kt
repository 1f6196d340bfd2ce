/*
 * Reads the sessions that the NIM message service has marked as stuck to the top, and copies each
 * one into a small value holding its session type and id. On every access, both service getters
 * make sure the NIM initializer has run before fetching the service.
 */
package app.im.nim

import im.init.NimInitializerHolder
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class StickTopSessions {
    val msgService: MsgService
        get() {
            NimInitializerHolder.getInstance().ensureInitialized()
            return NIMClient.getService(MsgService::class.java)!!
        }

    val msgServiceObserve: MsgServiceObserve
        get() {
            NimInitializerHolder.getInstance().ensureInitialized()
            return NIMClient.getService(MsgServiceObserve::class.java)!!
        }

    /**
     * sessionId is nullable, so callers must handle entries that have no id.
     */
    data class ToppedContact(
        val sessionType: SessionTypeEnum,
        val sessionId: String?,
    )

    fun queryStickTopSessions(): List<ToppedContact> {
        return msgService.queryStickTopSessionBlock().map {
            ToppedContact(sessionType = it.sessionType, sessionId = it.sessionId)
        }
    }
}
