package app.loadable

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.vector.ImageVector

/** Icon of a failed load that a tap retries. */
fun getRetryIcon(): ImageVector = Icons.Filled.Refresh

/** Icon of a failed load that can't be retried. */
fun getLoadFailedIcon(): ImageVector = Icons.Filled.Warning
