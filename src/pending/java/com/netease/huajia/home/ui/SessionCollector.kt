/*
 * Collects session values and launches refreshSession on the given scope for each non-null one.
 * Emit returns without waiting for that refresh's delay; null sessions are skipped.
 */
package com.netease.huajia.home.ui

import com.netease.huajia.core.model.user.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

internal class SessionCollector(private val scope: CoroutineScope) : FlowCollector<Session?> {
    override suspend fun emit(value: Session?) {
        onSessionChanged(value)
    }

    private suspend fun onSessionChanged(session: Session?) {
        if (session != null) {
            scope.launch { refreshSession() }
        }
    }
}
