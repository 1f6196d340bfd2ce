package app.ui

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.AppTheme

/** A panel laid over a screen's content (the search history over the results): the surface colour. Written from its caller. */
@Composable
fun Modifier.contentPanel(): Modifier = background(AppTheme.colors.surface)
