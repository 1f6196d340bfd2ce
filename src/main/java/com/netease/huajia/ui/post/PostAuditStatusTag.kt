/*
 * Hosts the Compose audit-status tag inside a classic View layout. Assigning auditStatus triggers
 * recomposition because it is snapshot state, and a null status renders nothing at all.
 */
package com.netease.huajia.ui.post

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import app.post.PostAuditStatusTag as AuditStatusTag
import app.theme.AppTheme
import audit.AuditStatus

class PostAuditStatusTag @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    AbstractComposeView(context, attrs, defStyleAttr) {

    var auditStatus: AuditStatus? by mutableStateOf(null)

    @Composable
    override fun Content() {
        val value = auditStatus
        if (value != null) {
            AppTheme {
                AuditStatusTag(value)
            }
        }
    }
}
