/*
 * Wraps TelriVioContent in an Android View so that layouts without Compose can host it. The host
 * writes into the public mutableStateOf fields. Because Content reads their values, each write
 * triggers recomposition with the new state or handlers. Nothing is drawn until viewModelState
 * holds a value.
 */
package com.netease.huajia.home_trade

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import com.netease.huajia.core.model.banner.Banner
import com.netease.huajia.core.model.project.Project
import com.netease.huajia.unified_filter.model.FilterOption
import telrivio.TelriVioContent
import telrivio.TelriVioUiState

/**
 * Compose view that renders TelriVioContent from host-supplied state; the host sets the mutable
 * states below rather than passing data in through the constructor.
 */
class TelriVioPageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Stays null until the host assigns a TelriVioUiState; while it is null, Content emits
     * nothing.
     */
    val viewModelState = mutableStateOf<TelriVioUiState?>(null)

    // Click handlers do nothing until the host replaces them.
    private val defaultProjectItemClickHandler: (Project) -> Unit = {}
    /**
     * Replacing .value swaps the lambda passed to TelriVioContent on the next recomposition; the
     * other three handler states work the same way.
     */
    val onProjectItemClickedState = mutableStateOf(defaultProjectItemClickHandler)

    private val defaultBannerClickHandler: (Banner) -> Unit = {}
    val onBannerClickedState = mutableStateOf(defaultBannerClickHandler)

    private val defaultResetFilterClickHandler: (FilterOption) -> Unit = {}
    val onResetFilterClickedState = mutableStateOf(defaultResetFilterClickHandler)

    private val defaultFilterClickHandler: (FilterOption) -> Unit = {}
    val onFilterClickedState = mutableStateOf(defaultFilterClickHandler)

    @Composable
    override fun Content() {
        // Reading each .value here subscribes this composition to those states.
        viewModelState.value?.let {
            TelriVioContent(
                state = it,
                onProjectItemClicked = onProjectItemClickedState.value,
                onBannerClicked = onBannerClickedState.value,
                onResetFilterClicked = onResetFilterClickedState.value,
                onFilterClicked = onFilterClickedState.value
            )
        }
    }
}
