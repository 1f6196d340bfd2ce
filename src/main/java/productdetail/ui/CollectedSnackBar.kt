/*
 * Draws a custom snackbar for SnackbarData that closes itself after a delay. CollectedSnackBar
 * passes the message and action label to BasicCollectedSnackBar for drawing, sends a tap anywhere
 * on the bar to performAction, and starts a timed effect that calls dismiss.
 */
package productdetail.ui

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarDefaults
import androidx.compose.material.Text
import androidx.compose.ui.res.painterResource
import app.res2.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import compose.paddingAllInt
import kotlinx.coroutines.delay
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.graphics.Color

@Composable
private fun BasicCollectedSnackBar(message: String, actionLabel: String?, onClick: () -> Unit) {
    // Clip comes before clickable and background, so both the click ripple and the fill stay
    // inside the medium shape. The whole bar is the click target, not just the action label.
    val container = Modifier.paddingAllInt(12).clip(MaterialTheme.shapes.medium).clickable(onClick = onClick)
        .background(SnackbarDefaults.backgroundColor)
    Row(
        modifier = container.padding(vertical = 12.dp, horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painterResource(DrawableRes.collectedSnackBarIcon), contentDescription = null, tint = Color.Unspecified)
        // weight(1f) gives the message only the width left after the icons and label, so a long
        // message is cut to one line with an ellipsis.
        Text(
            message,
            Modifier.padding(
                horizontal = 4.dp, vertical = 0.dp
            ).weight(1f),
            color = MaterialTheme.colors.surface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.body2
        )
        val secondaryColor = MaterialTheme.colors.surface.copy(alpha = 0.75f)
        // A null, empty or whitespace-only label is not shown, but the trailing icon is always
        // drawn.
        if (!actionLabel.isNullOrBlank()) {
            Text(
                actionLabel,
                color = secondaryColor,
                style = MaterialTheme.typography.button
            )
        }
        Icon(
            painterResource(DrawableRes.collectedSnackBarTrailingIcon),
            contentDescription = null,
            tint = secondaryColor
        )
    }
}

@Composable
fun CollectedSnackBar(
    snackbarData: SnackbarData,
    duration: Long = 2000,
) {
    val message = snackbarData.message
    val actionLabel = snackbarData.actionLabel
    BasicCollectedSnackBar(message, actionLabel) {
        snackbarData.performAction()
    }
    // Keyed on snackbarData, so each new snackbar restarts the timer. With the default 2000 the
    // bar is dismissed after two seconds. Leaving composition earlier cancels the delay, so
    // dismiss is then not called.
    LaunchedEffect(snackbarData) {
        delay(duration)
        snackbarData.dismiss()
    }
}
