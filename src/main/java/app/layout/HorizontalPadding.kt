package app.layout

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** [dp] dp of padding on the left and the right. */
fun Modifier.horizontalPadding(dp: Int): Modifier = padding(horizontal = dp.dp)
