package widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Empty room, sized by its modifier (written from PhotoPickerPage, its caller). */
@Composable
fun AppSpacer(modifier: Modifier = Modifier) = Spacer(modifier)
