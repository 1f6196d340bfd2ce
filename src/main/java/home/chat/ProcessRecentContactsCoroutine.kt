/*
 * Prepares the recent-contact list for display. Some P2P custom last messages are refetched from
 * history. Flagged sessions with unread messages are restored. Hidden, blank, self and service
 * sessions are dropped. The rest are ordered with stick-top sessions first and newest first within
 * each group. The first two steps change the contact objects that were passed in.
 */
package home.chat

import app.config.ext.isHiddenByFeatures
import app.im.download.getRemoveSessionSign
import app.im.download.pullMessageHistoryHuajia
import app.im.download.setRemoveSessionSign
import app.logging.TickLogger
import app.repository2.ConfigRepository
import com.netease.huajia.im.services.IMApiException
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import im.customattachment.CustomAttachment
import im.customattachment.CustomMessageType
import im.init.NimInitializerHolder
import im.recall.MsgRepository

/**
 * 处理最近联系人列表
 *
 * @param contacts 原始联系人列表
 * @param myAccountId 当前用户账号
 * @return 处理后的联系人列表（已过滤和排序）
 */
suspend fun processRecentContacts(
    contacts: List<RecentContact>,
    myAccountId: String
): List<RecentContact> {
    val result = contacts
        .also { list ->
            // 处理自定义消息作为最后一条消息
            list.forEach { rc ->
                if (rc.sessionType == SessionTypeEnum.P2P && rc.msgType == MsgTypeEnum.custom) {
                    val customAttachment = rc.attachment as? CustomAttachment
                    val customMessage = customAttachment?.msg
                    // The code goes on only for PIN messages or ones with control.updateLastMsg
                    // set to true. A missing attachment or message skips the contact.
                    if (customMessage?.type != CustomMessageType.PIN && customMessage?.control?.updateLastMsg != true) return@forEach
                    // An empty message at the contact's time is used as the pull anchor. The first
                    // message pulled, or null, becomes lastMsg.
                    val initialMessage =
                        MessageBuilder.createEmptyMessage(rc.contactId, rc.sessionType, rc.time)
                    rc.lastMsg = try {
                        NimInitializerHolder.getInstance().services.msgService.let { service ->
                            service.pullMessageHistoryHuajia(
                                anchor = initialMessage,
                                expectedCount = 1,
                                pageSize = 50,
                                reverse = true
                            )
                        }.firstOrNull()
                    } catch (e: IMApiException) {
                        // On IMApiException the last message becomes null rather than keeping its
                        // old value.
                        e.printStackTrace(); null
                    }
                }
            }
        }
        .onEach { rc ->
            if (rc.getRemoveSessionSign() == true && rc.unreadCount != 0) {
                // A session marked for removal that still has unread messages is unmarked, and the
                // change is saved.
                rc.setRemoveSessionSign(false)
                MsgRepository.updateRecent2(rc)
            }
        }
        .filterNot {
            // Marked sessions are dropped only when the feature config hides them.
            ConfigRepository.androidConfig.features.isHiddenByFeatures() &&
                    it.getRemoveSessionSign() == true
        }
        .filter {
            // Drops contacts with no recent message id, the user's own session and two fixed
            // service account ids.
            it.recentMessageId.isNotBlank() &&
                    it.contactId != myAccountId &&
                    it.contactId != "huajia_guest_service" &&
                    it.contactId != "hidden_robot"
        }
        .also { list ->
            if (list.count() >= 100) TickLogger.logTick { "Total contacts: ${list.count()}" }
        }
        .let { list ->
            fun RecentContact.isNotInSet(ss: Set<Pair<Int, String?>>) =
                (sessionType.value to contactId) !in ss

            // Negating time makes the ascending order put newer contacts first. For example, times
            // 100 and 200 become -100 and -200, so 200 comes first.
            fun RecentContact.negatedTime() = -time

            // Stick-top sessions are keyed by session type value and id, matching isNotInSet.
            val toppedContacts =
                NimInitializerHolder.getInstance().services.queryStickTopSessions()
            val toppedContactsSet =
                toppedContacts.map { it.sessionType.value to it.sessionId }.toSet()

            // Since false sorts before true, topped contacts come first. For example, a topped
            // contact at time 100 comes before an untopped one at 300.
            list.sortedWith(
                compareBy<RecentContact>({ it.isNotInSet(toppedContactsSet) }, { it.negatedTime() })
            )
        }
    return result
}
