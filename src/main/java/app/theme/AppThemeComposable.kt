package app.theme

import android.app.Activity
import android.graphics.Color
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView

/**
 * Root theme of the app's Compose screens. With [isTransparentStatusBar] the window's status bar
 * is made transparent so the content draws behind it.
 */
@Composable
fun AppTheme(
    isTransparentStatusBar: Boolean = false,
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    if (isTransparentStatusBar && !view.isInEditMode) {
        SideEffect {
            (view.context as? Activity)?.window?.statusBarColor = Color.TRANSPARENT
        }
    }
    MaterialTheme(content = content)
}
