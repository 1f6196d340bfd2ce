/*
 * Hosts the app's nameValueRowLarge composable inside a classic Android View and exposes each of
 * its inputs as a property. Every property is Compose snapshot state, so view code can set them in
 * any order, and each change recomposes the row under AppTheme with all current values passed
 * unchanged.
 */
package com.netease.huajia.composable_view.layout

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp
import app.composable.custom.nameValueRowLarge
import app.theme.AppTheme

class NameValueRowLarge : AbstractComposeView {
    var name by mutableStateOf("")
    /**
     * Nullable but starts as an empty string rather than null, and is forwarded as-is.
     */
    var selected: String? by mutableStateOf("")
    var modifier: Modifier by mutableStateOf(Modifier)
    /**
     * Starts with no padding on any side.
     */
    var contentPadding by mutableStateOf(PaddingValues(horizontal = 0.dp, vertical = 0.dp))
    var hint by mutableStateOf("")
    /**
     * Both flags start false, so selection is off and no tip icon is shown until they are set.
     */
    var selectEnabled by mutableStateOf(false)
    var showTipIcon by mutableStateOf(false)
    /**
     * Nullable, yet it starts as a no-op lambda rather than null; assign null explicitly to pass
     * no handler.
     */
    var onTipClicked: (() -> Unit)? by mutableStateOf({})
    /**
     * Starts as a no-op until a handler is assigned.
     */
    var onSelectClicked: () -> Unit by mutableStateOf({})

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    @Composable
    override fun Content() {
        AppTheme {
            nameValueRowLarge(
                name = name,
                selected = selected,
                modifier = modifier,
                contentPadding = contentPadding,
                hint = hint,
                selectEnabled = selectEnabled,
                showTipIcon = showTipIcon,
                onTipClicked = onTipClicked,
                onSelectClicked = onSelectClicked,
            )
        }
    }
}
