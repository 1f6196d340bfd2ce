/*
 * Draws the selector icon for a pay method, picking the selected or unselected drawable. It has no
 * content description, and Color.Unspecified keeps the drawable's own colors.
 */
package pay.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import app.res2.DrawableRes

@Composable
fun PayMethodItemSelectorIcon(selected: Boolean) {
    Icon(
        painter = painterResource(
            if (selected) DrawableRes.selectedIcon else DrawableRes.unselectedIcon
        ),
        contentDescription = null,
        tint = Color.Unspecified,
    )
}
