/*
 * Hosts the Compose AgreeButton inside an AbstractComposeView so view-based layouts and code can
 * place it, wrapped in AppTheme with w(52.dp) and o(28.dp) applied. The click handler is kept in
 * Compose state, so assigning onClick later recomposes Content with the new handler.
 */
package com.netease.huajia.ui.chat.contact

import android.content.Context
import android.util.AttributeSet

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.unit.dp

import button.AgreeButton

import s.o
import s.w

import app.theme.AppTheme

class AgreeNegotiationButton: AbstractComposeView {
    /**
     * Starts with the no-op default, so clicks before onClick is assigned do nothing.
     */
    private val onClickState = mutableStateOf(AgreeNegotiationButtonDefaultOnClick)

    var onClick: () -> Unit
        get() = onClickState.value
        set(value) {
            onClickState.value = value
        }

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors that Java callers and
     * XML inflation rely on.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): super(
        context,
        attrs,
        defStyle
    )

    @Composable
    override fun Content() {
        AppTheme {
            AgreeButton(
                contentPadding = PaddingValues(0.dp),
                modifier = Modifier
                    .w(52.dp)
                    .o(28.dp),
                onClick = onClick
            )
        }
    }
}
