/*
 * Draws the app's standard alert in a platform dialog window: a rounded surface holding a padded
 * column of optional parts, with an optional close button over its top right corner. Back and
 * outside taps (where allowed), the close button, and any button left on its default callback all
 * call onDismiss. The dialog keeps no shown state of its own, so it goes away only when the caller
 * stops composing it.
 */
package app.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * The app's basic alert dialog: optional image, title, description, a content slot and up to two
 * buttons (a blank text leaves its button out), side by side or stacked. With [onDescriptionClick]
 * the description takes taps (the offset of the character tapped).
 */
@Composable
fun basicAlertDialog(
    title: String,
    description: AnnotatedString? = null,
    imageId: Int? = null,
    content: @Composable () -> Unit = {},
    onDismiss: () -> Unit,
    dismissOnBackPress: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    positiveText: String = "",
    positiveButtonEnabled: Boolean = true,
    onPositiveClicked: () -> Unit = onDismiss,
    negativeText: String = "",
    negativeButtonEnabled: Boolean = true,
    onNegativeClicked: () -> Unit = onDismiss,
    buttonOrientation: Orientation = Orientation.HORIZONTAL,
    showCloseButton: Boolean = false,
    onDescriptionClick: ((offset: Int) -> Unit)? = null,
) {
    // Back and taps outside reach onDismiss only when the matching DialogProperties flag is true.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
        ),
    ) {
        Surface(shape = RoundedCornerShape(12.dp)) {
            Box {
                Column(Modifier.padding(20.dp)) {
                    if (imageId != null) {
                        // The image is centred, and its null content description leaves it out of
                        // accessibility reading.
                        Image(painterResource(imageId), null, Modifier.align(Alignment.CenterHorizontally))
                    }
                    // The title uses isNotEmpty, so a title of only spaces still takes a line; the
                    // buttons use isNotBlank and would be left out.
                    if (title.isNotEmpty()) {
                        Text(title, style = MaterialTheme.typography.titleMedium)
                    }
                    if (!description.isNullOrEmpty()) {
                        // A description callback switches the text to ClickableText, which reports
                        // the tapped character's offset; without one it is plain Text.
                        if (onDescriptionClick != null) {
                            ClickableText(description, Modifier.padding(top = 8.dp), style = MaterialTheme.typography.bodyMedium, onClick = onDescriptionClick)
                        } else {
                            Text(description, Modifier.padding(top = 8.dp), style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                    // The caller's slot sits between the description and the buttons, with no
                    // spacing of its own.
                    content()
                    // Each button is wrapped once so both layouts below can reuse it; a blank text
                    // composes nothing, leaving only the other button.
                    val negative: @Composable () -> Unit = {
                        if (negativeText.isNotBlank()) {
                            TextButton(onNegativeClicked, enabled = negativeButtonEnabled) { Text(negativeText) }
                        }
                    }
                    val positive: @Composable () -> Unit = {
                        if (positiveText.isNotBlank()) {
                            TextButton(onPositiveClicked, enabled = positiveButtonEnabled) { Text(positiveText) }
                        }
                    }
                    // A horizontal layout puts negative then positive against the end edge; a
                    // vertical one stacks positive above negative, centred.
                    if (buttonOrientation == Orientation.HORIZONTAL) {
                        Row(Modifier.fillMaxWidth().padding(top = 12.dp), Arrangement.End) {
                            negative()
                            positive()
                        }
                    } else {
                        Column(Modifier.fillMaxWidth().padding(top = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            positive()
                            negative()
                        }
                    }
                }
                // The close button lives in the Box rather than the padded Column, so it sits in
                // the surface's corner over the padding; it calls onDismiss, not the negative
                // callback.
                if (showCloseButton) {
                    TextButton(onDismiss, Modifier.align(Alignment.TopEnd)) { Text("×") }
                }
            }
        }
    }
}
