/*
 * Provides two headers for bottom sheets: a title row with a close icon at its end, and a short
 * rounded handle bar. Neither holds state; closing is left to the onClose callback.
 */
package app.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.background
import androidx.compose.ui.unit.dp
import app.button2.AppCloseIcon
import app.theme.AppTheme

/** A bottom sheet's title row: [title] in the middle and a close button that calls [onClose]. */
@Composable
fun dialogDefaultTopBar(title: String, onClose: () -> Unit) {
    // The title and the close icon are both aligned within one full-width Box, so the title is
    // centred on the whole row, not on the space beside the icon.
    Box(modifier = Modifier.fillMaxWidth().height(48.dp)) {
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = AppTheme.colors.onSurface,
            style = AppTheme.text.subtitle1,
        )
        // The 4 dp end padding keeps the close icon off the sheet's right edge.
        Box(modifier = Modifier.align(Alignment.CenterEnd).padding(PaddingValues(end = 4.dp))) {
            AppCloseIcon(onClick = onClose)
        }
    }
}

/** The small drag handle at the top of a bottom sheet. */
@Composable
fun bottomSheetDialogTopLine() {
    // The outer Box spans the width only to centre the bar, 8 dp below the sheet's top.
    Box(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), contentAlignment = Alignment.Center) {
        // At 32 by 4 dp, a 2 dp corner radius is half the height, so both ends are fully round;
        // the colour is onSurface at the theme's placeholder alpha.
        Box(
            modifier = Modifier
                .width(32.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder))
        )
    }
}
