package tracking

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * A click named by [tag] for the app's click tracking (no tracker is in the build, so the tag goes nowhere);
 * [noRipple] draws no press indication.
 */
fun Modifier.trackedClickable(
    tag: String,
    noRipple: Boolean = false,
    interactionSource: MutableInteractionSource? = null,
    onClick: () -> Unit,
): Modifier = composed {
    clickable(
        interactionSource = interactionSource ?: remember { MutableInteractionSource() },
        indication = if (noRipple) null else LocalIndication.current,
        onClick = onClick,
    )
}
