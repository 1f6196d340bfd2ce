package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Reads the palette, typography and text alpha from composition locals, so values follow the
 * nearest provider.
 */
object AppTheme {
  val colors: AppColors
    /**
     * Read-only access: reading this does not set up a group for restarts.
     */
    @Composable @ReadOnlyComposable get() = LocalOthersColors.current

  val text: AppTypography
    @Composable @ReadOnlyComposable get() = LocalTextColors.current

  val textAlphaOnBackground: TextAlphaOnBackground
    @Composable @ReadOnlyComposable get() = LocalTextAlpha.current
}
