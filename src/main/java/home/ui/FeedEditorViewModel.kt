/*
 * Holds the feed editor's publish result as Compose state, so readers recompose whenever it is
 * assigned; it stays null until set.
 */
package home.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.netease.huajia.route.FeedEditorRouter

internal class FeedEditorViewModel : ViewModel() {
    internal var editorState by mutableStateOf<FeedEditorRouter.EditorPublishResults?>(null)
}
