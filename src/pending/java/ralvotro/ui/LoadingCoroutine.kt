package ralvotro.ui

import app.ralvotro.detail.RalvoTroDetailViewModel

class LoadingCoroutine(
    private val viewModel: RalvoTroDetailViewModel,
    private val block: suspend () -> Unit
) {
    /**
     * Visibility is reset to false whether block completes, throws or is cancelled.
     */
    suspend fun run() {
        viewModel.setVisible(true)
        try {
            block()
        } finally {
            viewModel.setVisible(false)
        }
    }
}
