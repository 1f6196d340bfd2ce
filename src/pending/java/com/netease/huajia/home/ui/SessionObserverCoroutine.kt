/*
 * Feeds every login session update into a SessionCollector bound to the calling scope.
 */
package com.netease.huajia.home.ui

import kotlinx.coroutines.CoroutineScope
import app.repository2.LoginManager

internal suspend fun CoroutineScope.observeSessionChanges() {
    LoginManager.sessionStateFlow.collect(SessionCollector(this))
}
