/*
 * Exposes the edit-note page as a composable that ignores the padding it is given.
 */
package note

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * 编辑备注页面（Composable）。
 */
object EditNoteComposables {
    val composable: @Composable (PaddingValues) -> Unit = {
        EditNotePage()
    }
}
