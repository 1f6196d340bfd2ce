/*
 * Hosts the app's SearchBar composable inside a classic Android View so view-based screens can
 * place it. The hint text and click handler are Compose state, so replacing either from view code
 * recomposes the bar inside AppTheme.
 */
package com.netease.huajia.composable_view.layout

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import app.composable.custom.SearchBar
import app.theme.AppTheme

class HomeSearchBar : AbstractComposeView {
    var hint by mutableStateOf("")
    /**
     * Starts as a no-op, so taps are ignored until a handler is set; a replacement takes effect on
     * the next composition.
     */
    var onClicked: () -> Unit by mutableStateOf({})

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : super(context, attrs, defStyleAttr)

    @Composable
    override fun Content() {
        AppTheme {
            SearchBar(
                hint = hint,
                onClicked = onClicked
            )
        }
    }
}
