/*
 * Immutable screen state that starts in loading, with no error text, every dialog hidden and no
 * artworks tip text.
 */
package app.dalvovia

import app.loadable.LoadState

/**
 * As a data class, a change is made with copy(), which sets the named fields and keeps the rest.
 */
data class OrderAbortDetailUIState(
    val loadableState: LoadState = LoadState.LOADING,
    val loadableErrMsg: String = "",

    val showLoadingDialog: Boolean = false,
    val showMoreDialog: Boolean = false,

    val showRecallAbortConfirmDialog: Boolean = false,
    val showRejectAbortConfirmDialog: Boolean = false,
    val showAgreeAbortConfirmDialog: Boolean = false,
    val showHasArtworksTipDialog: Boolean = false,

    val hasArtworksTip: String? = null
)
