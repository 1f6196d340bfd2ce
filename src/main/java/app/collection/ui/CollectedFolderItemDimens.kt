/*
 * Shared dp spacing values for laying out a collected folder item.
 */
package app.collection.ui

import androidx.compose.ui.unit.dp

internal object CollectedFolderItemDefaults {
    val horizontalPadding = 12.dp
    val verticalPadding = 12.dp
    val trailSpacing = 8.dp
    val contentPadding = 12.dp
    val coverSpacing = 4.dp
}
