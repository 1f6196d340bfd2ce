/*
 * Hosts the app's CountBadgeSmall composable inside a classic Android View. Setting count from
 * view code updates Compose state, which recomposes the badge inside AppTheme.
 */
package com.netease.huajia.composable_view.layout

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import app.badge.CountBadgeSmall
import app.theme.AppTheme

class AppCountBadgeSmall : AbstractComposeView {
    /**
     * Snapshot state starting at 0; each assignment triggers recomposition.
     */
    var count by mutableStateOf(0)

    /**
     * Overloads provide the constructor forms used by code and by XML inflation.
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
            CountBadgeSmall(count)
        }
    }
}
