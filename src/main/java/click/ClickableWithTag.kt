package click

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.interaction.rememberThrottledClick

/**
 * A click tagged with [tag] (its test tag, when not empty); [throttled] drops repeated taps within
 * half a second.
 */
@Composable
fun Modifier.clickableWithTag(
    tag: String,
    throttled: Boolean = true,
    indication: Indication? = ripple(),
    onClick: () -> Unit,
): Modifier {
    val click = if (throttled) rememberThrottledClick(onClick) else onClick
    val tagged = if (tag.isEmpty()) this else this.testTag(tag)
    return tagged.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = indication,
        onClick = click,
    )
}
