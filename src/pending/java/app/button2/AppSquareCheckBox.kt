/*
 * Draws a square checkbox icon that swaps between two drawables based on the checked flag, sized
 * by default to the shared padding dimension.
 */
package app.button2

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import app.res2.R

@Composable
fun AppSquareCheckBox(
    checked: Boolean,
    modifier: Modifier = Modifier,
    size: Dp = AppSquareDimens.padding,
) {
    // Only the drawable changes between states; size and tint stay the same.
    val drawableIdChecked = if (checked) {
        R.drawable.ic_checkbox_square_checked
    } else R.drawable.ic_checkbox_square_unchecked
    // Unspecified tint keeps the drawable's own colors, and the description states the state, for
    // example "Checked is true".
    Icon(
        painter = painterResource(id = drawableIdChecked),
        modifier = modifier.size(size),
        contentDescription = "Checked is $checked",
        tint = Color.Unspecified
    )
}
