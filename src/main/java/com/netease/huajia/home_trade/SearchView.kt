/*
 * Lets classic View layouts show the SearchBar composable. Both properties are Compose state, so
 * setting them from View code redraws the bar.
 */
package com.netease.huajia.home_trade

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import search.SearchBar

class SearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    var shouldShow by mutableStateOf(true)

    var onClicked: () -> Unit by mutableStateOf({})

    @Composable
    override fun Content() {
        // Reading both state properties here subscribes Content to later changes of either one.
        SearchBar(shouldShow, onClicked)
    }
}
