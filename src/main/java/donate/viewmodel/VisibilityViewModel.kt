package donate.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/**
 * ViewModel holding a visibility flag.
 *
 * @property visible Mutable state indicating whether the content is visible.
 */
internal class VisibilityViewModel : ViewModel() {
    /**
     * Mutable state indicating whether the content is visible.
     */
    val visible = mutableStateOf(false)
}
