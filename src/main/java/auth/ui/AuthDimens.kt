/*
 * Shared dp sizes for auth screens: small padding and content height.
 */
package auth.ui

import androidx.compose.ui.unit.dp

object AuthDimens {
val paddingSmall = 12.dp

val contentHeight = 478.dp
}
