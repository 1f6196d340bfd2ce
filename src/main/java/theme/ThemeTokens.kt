package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/** Design tokens under the names the screens read, taken from the Material theme in force. */
object ThemeTokens {
    object colors {
        object text {
            val primary: Color
                @Composable @ReadOnlyComposable get() = MaterialTheme.colors.onSurface
        }
    }

    object typography {
        val subtitle: TextStyle
            @Composable @ReadOnlyComposable get() = MaterialTheme.typography.subtitle1
    }
}
