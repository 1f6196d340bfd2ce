/*
 * Shows a status icon next to a chat message: a spinning icon while sending, a tappable failure
 * icon that calls the optional retry callback, and nothing on success. A remembered flag, set
 * inside the status branch, picks the target of a looping rotation that only the sending icon
 * reads.
 */
package app.calroria

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import compose.paddingAllInt
import app.interaction.clickableHuajia
import app.res2.DrawableRes
import chatmessage.MessageStatus

@Composable
fun IMMessageStatusBlock(status: MessageStatus, onRetry: (() -> Unit)? = null) {
    // The flag starts false, so the angle stays at 0. Once SENDING sets it true, the target
    // becomes 360 and the infinite linear spec sweeps 0 to 360 degrees every 2000 ms, restarting
    // at 0.
    val infiniteTransition = remember { mutableStateOf(false) }
    val rotation =
        animateFloatAsState(
            targetValue = if (infiniteTransition.value) 360f else 0f,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(durationMillis = 2000, delayMillis = 0, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart),
        )

    when (status) {
        MessageStatus.SENDING -> {
            Image(
                painter = painterResource(id = DrawableRes.ic_message_sending),
                contentDescription = "",
                modifier = Modifier
                    .size(16.dp)
                    .rotate(rotation.value),
            )
            infiniteTransition.value = true
        }

        MessageStatus.FAILURE -> {
            // The clickable comes before the 4 dp padding, so the tap area is 24 dp around a 16 dp
            // icon. The 4 dp offset moves the drawn icon right and down without changing its
            // layout size.
            Image(
                painter = painterResource(id = DrawableRes.ic_message_failed),
                contentDescription = "",
                modifier = Modifier
                    .offset(
                        x = 4.dp,
                        y = 4.dp
                    )
                    .clickableHuajia("") {
                        onRetry?.invoke()
                    }
                    .paddingAllInt(4)
                    .size(16.dp),
            )
            // Clearing the flag sets the rotation target back to 0 degrees.
            infiniteTransition.value = false

        }

        // Success draws nothing and leaves the flag unchanged.
        MessageStatus.SUCCESS -> Unit
    }
}
