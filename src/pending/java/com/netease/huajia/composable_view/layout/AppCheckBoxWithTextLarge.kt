/*
 * Wraps the AppCheckBoxWithText composable in an Android View, so it can be inflated from XML or
 * added to view-based layouts. Each public property is backed by Compose mutable state, so
 * assigning it from view code recomposes Content with the new value.
 */
package com.netease.huajia.composable_view.layout

import android.content.Context
import android.util.AttributeSet
import androidx.compose.ui.platform.AbstractComposeView
import ad.R
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import lc.AppCheckBoxWithText
import lc.AppDefaults
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.PaddingValues
import zc.AppSurface

class AppCheckBoxWithTextLarge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    var title: String by mutableStateOf("")

    var selected: String? by mutableStateOf(null)

    /**
     * Applied to the inner composable, not to this view's own layout.
     */
    var modifier: Modifier by mutableStateOf(Modifier)

    var contentPadding: PaddingValues by mutableStateOf(AppDefaults.contentPadding())

    /**
     * Defaults to a string resource, read once at construction from the view's context.
     */
    var hint: String by mutableStateOf(context.getString(R.string.hint))

    var selectEnabled: Boolean by mutableStateOf(true)

    var showTipIcon: Boolean by mutableStateOf(false)

    /**
     * When this is null, no tip handler is passed to the composable; onSelectClicked defaults to a
     * no-op instead.
     */
    var onTipClicked: (() -> Unit)? by mutableStateOf(null)

    var onSelectClicked: () -> Unit by mutableStateOf({})

    @Composable
    override fun Content() {
        AppSurface {
            AppCheckBoxWithText(
                title = title,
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
