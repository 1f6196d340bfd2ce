package app.ui.divider

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A short upright line between two texts of a row, in [color]. Written from its caller (the linked product selector). */
@Composable
fun VerticalDividerLine(color: Color, modifier: Modifier = Modifier) {
    Box(modifier.width(0.5.dp).height(10.dp).background(color))
}
