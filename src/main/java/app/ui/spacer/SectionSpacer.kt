package app.ui.spacer

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Empty space of [height] between the sections of a list. Written from its caller (the submissions list). */
@Composable
fun SectionSpacer(height: Dp = 8.dp) = Spacer(Modifier.height(height))
