/*
 * Collects session changes and reloads the user detail on every emission, including a null
 * session.
 */
package com.netease.huajia.user_detail.ui

import com.netease.huajia.core.model.user.Session
import kotlinx.coroutines.flow.FlowCollector

internal class UserDetailSessionCollector(
    private val activity: UserDetailActivity,
) : FlowCollector<Session?> {
    override suspend fun emit(value: Session?) {
        activity.refreshUserDetail()
    }
}
