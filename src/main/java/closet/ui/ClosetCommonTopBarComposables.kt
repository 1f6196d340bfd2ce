/*
 * Holds a top-bar content lambda whose composable currently draws nothing.
 */
package closet.ui

import androidx.compose.runtime.Composable

object ClosetCommonTopBarComposables {

    val contentLambda: @Composable (() -> Unit) = { TopBarContent() }

    @Composable
    fun TopBarContent() {

    }
}
