/*
 * Hosts the shared hollow button composable inside an ordinary Android View, using the large
 * rounded padding preset. Each public property is backed by Compose snapshot state, so assigning
 * it from view code recomposes the button. Content wraps everything in AppTheme and passes this
 * view to buildContent, which reads text, modifier and padding and sends taps through fireOnClick.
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

class AppHollowButtonLarge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * The listener is read when the tap happens, not when the lambda is built, so an onClick
         * set after composition is still used; a null listener makes the tap do nothing.
         */
        private fun fireOnClick(large: AppHollowButtonLarge) = large.onClick?.invoke()

        @Composable
        private fun buildContent(large: AppHollowButtonLarge) =
            AppHollowButton(
                text = large.text,
                modifier = large.modifier,
                contentPadding = large.contentPadding,
                onClick = { fireOnClick(large) }
            )
    }


    public var text: String by mutableStateOf("")
    public var placeholderText: String? by mutableStateOf(null)
    public var checked: Boolean by mutableStateOf(false)
    public var onClick: (() -> Unit)? by mutableStateOf(null)
    public var modifier: Modifier by mutableStateOf(Modifier)
    /**
     * Starts from the large rounded preset and can be replaced at any time, since the value is
     * state.
     */
    public var contentPadding: PaddingValues by mutableStateOf(AppButtonDefaults.roundedLarge)

    @Composable
    override fun Content() = AppTheme {
        buildContent(this)
    }
}
