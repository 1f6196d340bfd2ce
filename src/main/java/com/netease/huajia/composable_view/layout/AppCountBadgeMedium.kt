/*
 * Hosts the app's AppCountBadgeMedium composable inside a classic Android View, so XML layouts and
 * view code can show it. Assigning count updates Compose state, and the badge recomposes inside
 * AppTheme.
 */
package com.netease.huajia.composable_view.layout

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import app.badge2.AppCountBadgeMedium as CountBadgeMedium
import app.theme.AppTheme

class AppCountBadgeMedium : AbstractComposeView {

    /**
     * This is snapshot state, so setting it from view code redraws the badge; it starts at 0.
     */
    var count by mutableStateOf(0)

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors, including the
     * (Context, AttributeSet) form used by XML inflation.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    @Composable
    override fun Content() {
        AppTheme {
            CountBadgeMedium(count)
        }
    }
}
