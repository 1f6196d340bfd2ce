package utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/** Pixels to dp at the current density. */
@Composable
fun pxToDp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }

@Composable
fun pxToDp(px: Float): Dp = with(LocalDensity.current) { px.toDp() }
