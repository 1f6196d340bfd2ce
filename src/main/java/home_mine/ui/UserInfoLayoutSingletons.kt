/*
 * Holds one shared BoxScope composable lambda that draws nothing.
 */
package home_mine.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

private object UserInfoLayoutSingletons {
    val lambda: @Composable BoxScope.() -> Unit = {
    }
}
