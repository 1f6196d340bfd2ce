/*
 * Exposes OfficialTagComposables content as a classic Android View, rendering it inside AppTheme.
 */
package com.netease.huajia.composable_view.tag

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import app.theme.AppTheme
import app.tag.ui.OfficialTagComposables

class OfficialTag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : AbstractComposeView(context, attrs, defStyle) {

    @Composable
    override fun Content() {
        // AbstractComposeView calls Content when it builds its composition, so the theme wraps the
        // whole tag.
        AppTheme(content = OfficialTagComposables.content)
    }
}
