/*
 * Embeds the Compose mine page in a classic Android view hierarchy. Callers assign viewModelState,
 * and Content then recomposes to render the page inside the app theme.
 */
package com.netease.huajia.home_mine

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView

import home_mine.ui.HomeMinePage

import app.theme.AppTheme

import app.router.HomeMineViewModel

class HomeMinePageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Because this is Compose state, assigning a new value recomposes Content, and resetting it to
     * null hides the page again.
     */
    val viewModelState: MutableState<HomeMineViewModel?> = mutableStateOf(null)

    @Composable
    override fun Content() {
        val state = viewModelState.value
        // Nothing is shown until a view model has been set
        if (state != null) {
            AppTheme {
                HomeMinePage(state)
            }
        }
    }
}
