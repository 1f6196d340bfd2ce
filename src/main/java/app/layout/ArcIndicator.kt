/*
 * Draws the arc indicator drawable as an icon, recoloured with the given tint, which defaults to
 * gray, and sized or placed by the caller's modifier.
 */
package app.layout

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.netease.huajia.R

@Composable
fun ArcIndicator(
    modifier: Modifier = Modifier,
    tint: Color = Color.Gray
) {
    Icon(
        painter = painterResource(id = R.drawable.ic_arc_indicator),
        contentDescription = "",
        modifier = modifier,
        tint = tint
    )
}
