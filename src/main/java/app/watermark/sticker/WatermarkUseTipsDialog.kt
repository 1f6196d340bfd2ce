/*
 * Compose UI for the watermark usage tips. A row helper pairs an icon with a title and a dimmer
 * caption. The dialog wrapper hands TipDialog a fixed button label and prebuilt content. Whether
 * the dialog shows is up to the caller, through shouldShow and the setShouldShowToFalse callback.
 */
package app.watermark.sticker

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.dialog.TipDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import app.theme.AppTheme

/**
 * modifier has no default, so each caller must state the row's size and spacing. The image gets an
 * empty content description, and only the texts carry meaning.
 */
@Composable
internal fun WatermarkTypeItem(
    @DrawableRes icon: Int,
    title: String,
    content: String,
    modifier: Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(id = icon), contentDescription = ""
        )
        // Aligning the column to CenterVertically overrides the row's Top alignment for the text,
        // so the text block is centred against the icon.
        Column(
            modifier = Modifier.align(Alignment.CenterVertically).padding(start = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = title, color = MaterialTheme.colors.onSurface, style = AppTheme.text.subtitle2)
            // The caption uses onSurface with the theme's secondary text alpha, so it is drawn
            // dimmer than the title above it.
            Text(
                text = content,
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption
            )
        }
    }
}

@Composable
fun WatermarkUseTipsDialog(shouldShow: Boolean, setShouldShowToFalse: () -> Unit) {
    // This dialog keeps no visibility state of its own. The caller's flag is passed through, and
    // TipDialog gets the callback to clear it.
    TipDialog(
        shouldShow = shouldShow,
        setShouldShowToFalse = setShouldShowToFalse,
        buttonText = "立马开始",
        content = WatermarkUseTipsDialogComposableSingletons.tipsDialogContent,
    )
}
