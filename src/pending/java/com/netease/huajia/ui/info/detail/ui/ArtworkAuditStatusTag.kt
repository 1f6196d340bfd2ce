/*
 * Hosts an audit status badge inside a classic Android View by extending AbstractComposeView. Each
 * public property reads and writes a Compose state holder, so setting it from View code makes
 * Content recompose with the new value. Content reads these states and, once a status exists,
 * passes all five values to AuditStatusBadge inside AuditStatusSurface.
 */
package com.netease.huajia.ui.info.detail.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.Dp
import auditstatus.AuditStatusBadge
import auditstatus.defaultContentPadding
import auditstatus.defaultShape
import auditstatus.defaultSpacing
import audit.AuditStatus
import widget.AuditStatusSurface
import z.f_2

class ArtworkAuditStatusTag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr)  {

    /**
     * auditStatus begins as null, while the remaining states start from the badge defaults and an
     * empty title.
     */
    private val auditStatusState = mutableStateOf<AuditStatus?>(null)
    private val titleState = mutableStateOf("")
    private val contentPaddingState = mutableStateOf(defaultContentPadding())
    private val shapeState = mutableStateOf(defaultShape())
    private val spacingState = mutableStateOf(defaultSpacing())

    var auditStatus: AuditStatus?
        get() = auditStatusState.value
        set(value) { auditStatusState.value = value }

    var title: String
        get() = titleState.value
        set(value) { titleState.value = value }

    var contentPadding: PaddingValues
        get() = contentPaddingState.value
        set(value) { contentPaddingState.value = value }

    var shape: f_2
        get() = shapeState.value
        set(value) { shapeState.value = value }

    var spacing: Dp
        get() = spacingState.value
        set(value) { spacingState.value = value }

    @Composable
    override fun Content() {
        // Nothing is shown until an audit status has been set.
        val currentStatus = auditStatus ?: return
        AuditStatusSurface {
            AuditStatusBadge(
                status = currentStatus,
                label = title,
                contentPadding = contentPadding,
                shape = shape,
                spacing = spacing,
            )
        }
    }
}
