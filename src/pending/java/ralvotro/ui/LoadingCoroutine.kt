package ralvotro.ui

import app.ralvotro.detail.RalvoTroDetailViewModel

class LoadingCoroutine(
    private val viewModel: RalvoTroDetailViewModel,
    private val block: suspend () -> Unit
) {
    /**
     * If block throws, visibility stays true because nothing resets it.
     */
    suspend fun run() {
        viewModel.setVisible(true)
        block()
        viewModel.setVisible(false)
    }
}
