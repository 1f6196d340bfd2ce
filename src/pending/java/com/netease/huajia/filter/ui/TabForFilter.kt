/*
 * Wraps the FilterTab composable in a classic Android View, so layouts and view code can place it
 * and drive it through setters. The click handler and the selected flag are held in Compose
 * MutableState, so calling either setter recomposes Content with the new value. They start as a
 * no-op handler and unselected.
 */
package com.netease.huajia.filter.ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import filter.FilterTab
import app.theme.AppTheme

class TabForFilter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * The lambda itself is held in state, so replacing the handler recomposes the tab and
     * FilterTab receives the new one.
     */
    private val onTabClicked: MutableState<() -> Unit> = mutableStateOf({})
    fun setOnTabClicked(onClick: () -> Unit) {
        onTabClicked.value = onClick
    }
    fun getOnTabClicked(): () -> Unit = onTabClicked.value

    private val tabSelected: MutableState<Boolean> = mutableStateOf(false)
    fun isTabSelected(): Boolean = tabSelected.value
    fun setTabSelected(selected: Boolean) {
        tabSelected.value = selected
    }

    @Composable
    override fun Content() {
        // AppTheme wraps the tab so it gets the app's theme even though it is hosted outside any
        // Compose screen.
        AppTheme {
            FilterTab(
                selected = isTabSelected(),
                onClick = getOnTabClicked()
            )
        }
    }
}
