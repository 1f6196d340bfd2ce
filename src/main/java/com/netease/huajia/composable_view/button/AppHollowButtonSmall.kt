/*
 * Puts the hollow button composable into a classic View, sized by the small rounded padding
 * preset. Writing text, modifier, padding or onClick from view code updates snapshot state, which
 * makes Content recompose. Content applies AppTheme and lets the companion builder read the
 * current values and route clicks through fireOnClick.
 */
package com.netease.huajia.composable_view.button

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import app.button2.AppButtonDefaults
import app.button2.AppHollowButton
import app.theme.AppTheme

class AppHollowButtonSmall @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Looks up onClick on each tap, so swapping the listener later needs no new lambda; with
         * no listener nothing runs.
         */
        private fun fireOnClick(small: AppHollowButtonSmall) = small.onClick?.invoke()

        @Composable
        private fun buildContent(small: AppHollowButtonSmall) =
            AppHollowButton(
                text = small.text,
                modifier = small.modifier,
                contentPadding = small.contentPadding,
                onClick = { fireOnClick(small) }
            )
    }

    public var text: String by mutableStateOf("")
    public var placeholderText: String? by mutableStateOf(null)
    public var checked: Boolean by mutableStateOf(false)
    public var onClick: (() -> Unit)? by mutableStateOf(null)
    public var modifier: Modifier by mutableStateOf(Modifier)
    /**
     * Initial padding is the small rounded preset; a new value shows on the next recomposition.
     */
    public var contentPadding: PaddingValues by mutableStateOf(AppButtonDefaults.roundedSmall)

    @Composable
    override fun Content() = AppTheme {
        buildContent(this)
    }


}
