/*
 * Bundles an avatar's size, image and frame URLs, frame support flag and margins into one value.
 */
package app.avatar

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp

data class AvatarState(
    val size: Dp,
    val url: String?,
    val frameUrl: String?,
    val supportShowFrame: Boolean,
    val avatarMargins: PaddingValues
)
