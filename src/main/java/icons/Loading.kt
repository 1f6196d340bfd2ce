package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.ui.graphics.vector.ImageVector

/** Icon of a load in progress (drawn rotating by the loaders); the material refresh arrow stands in for the app's own art. */
val Icons.Filled.Loading: ImageVector
    get() = Icons.Filled.Refresh
