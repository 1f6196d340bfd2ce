/*
 * Immutable data for one menu row: its icon, title and target page key.
 */
package home_mine.ui

import androidx.compose.ui.graphics.painter.Painter
import app.router.MineMenuItem

internal data class MineMenuItemModel(
    val icon: Painter,
    val title: String,
    val pageKey: MineMenuItem
)
