package app.ui.divider

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A small dot between two texts of a row. Written from its caller (a theme group's header). */
@Composable
fun DotDivider(modifier: Modifier = Modifier) {
    Box(modifier.size(2.dp).background(MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary), CircleShape))
}
