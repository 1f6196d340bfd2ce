/*
 * Shows a modal tip card with caller-supplied content and one large button below it. Nothing is
 * composed while the caller's flag is false. TipDialog wraps the card in a Dialog. A dismiss
 * request and a button click both call the same callback, so the caller owns the visibility state
 * and must set it to false to close the card. Taps outside the card never close it.
 */
package app.dialog

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.button2.AppButtonLarge
import app.layout.horizontalPadding
import click.clickableWithTag
import com.netease.huajia.R

@Composable
fun TipDialog(
    shouldShow: Boolean,
    setShouldShowToFalse: () -> Unit,
    buttonText: String,
    @DrawableRes buttonIcon: Int? = R.drawable.ic_tip_dialog,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Returning early leaves the Dialog out of composition entirely, so it appears and disappears
    // only by recomposing with a new flag.
    if (!shouldShow) return

    // Turning off the platform default width lets the full-size Box below span the window. Outside
    // clicks are ignored, but other dismiss requests still reach the callback.
    Dialog(
        onDismissRequest = { setShouldShowToFalse() },
        properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {
        buttonDialogContent(
            backgroundColor = backgroundColor,
            buttonIcon = buttonIcon,
            content = content,
            buttonText = buttonText,
            onButtonClick = { setShouldShowToFalse() },
        )
    }
}

@Composable
private fun buttonDialogContent(
    backgroundColor: Color,
    @DrawableRes buttonIcon: Int?,
    content: @Composable ColumnScope.() -> Unit,
    buttonText: String,
    onButtonClick: () -> Unit,
) {
    // Full-screen layer that swallows taps outside the card
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickableWithTag(tag = "", indication = null) { },
    ) {
        // The card is centred in the window and inset by horizontalPadding(48) on both sides.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .horizontalPadding(48)
                .clickable(enabled = false, onClick = { }),
        ) {
            // The border always uses the theme surface colour, whatever backgroundColor is passed
            // in.
            val borderColor = MaterialTheme.colorScheme.surface
            val cornerRadius = 16.dp
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(backgroundColor, RoundedCornerShape(cornerRadius))
                    .drawWithContent {
                        // Rounded border drawn beneath the content
                        drawOutline(
                            outline = RoundedCornerShape(cornerRadius).createOutline(size, layoutDirection, this),
                            color = borderColor,
                            style = Stroke(width = 1.5.dp.toPx()),
                        )
                        drawContent()
                    }
            ) {
                // Box stacks its children, so the text Column is drawn over this image. FillBounds
                // stretches the image to the card's size without keeping its aspect ratio.
                Image(
                    painter = painterResource(R.drawable.bg_tip_dialog),
                    contentDescription = "",
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillBounds,
                )

                // When the icon is null it is skipped. Otherwise it is pinned to the top-end
                // corner and shifted up 55dp, so it sticks out above the card's top edge.
                buttonIcon?.let {
                    Image(painter = painterResource(buttonIcon), contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(y = (-55).dp)
                    )
                }

                // The Column's padding keeps the content and button inside the card. The 32dp top
                // is larger than the 24dp on the other sides.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 32.dp, end = 24.dp, bottom = 24.dp)
                ) {
                    content()

                    // The button always comes after the caller's content, 24dp below it. Its click
                    // only forwards to onButtonClick, which TipDialog maps to hiding the dialog.
                    AppButtonLarge(
                        text = buttonText,
                        onClick = { onButtonClick() },
                        modifier = Modifier.padding(top = 24.dp)
                    )
                }
            }
        }
    }
}
