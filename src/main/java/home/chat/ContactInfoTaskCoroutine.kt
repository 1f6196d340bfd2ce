/*
 * Loads contact info for the first pageSize user ids in one batch. For example, 30 ids with
 * pageSize 20 sends 20 ids. An empty list is still passed on.
 */
package home.chat

import app.cache.IMRepository
import com.netease.huajia.core.model.android_config.ChatApiRequestConfig
import kotlin.math.min

suspend fun contactInfoTask(userIds: List<String>, pagingConfig: ChatApiRequestConfig.PagingConfig) {
    userIds
        .subList(0, min(userIds.size, pagingConfig.pageSize))
        .let { uids ->
            IMRepository.loadContactInfo(uids)
        }
}
