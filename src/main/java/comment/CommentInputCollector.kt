package comment

import androidx.compose.ui.platform.SoftwareKeyboardController
import app.comment.state.CommentInputBarState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects input requests from the state and shows the input after a short delay.
 */
class CommentInputCollector(
    private val state: CommentInputBarState,
    private val keyboardController: SoftwareKeyboardController?,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        delay(100)
        state.showInput(keyboardController)
    }
}
