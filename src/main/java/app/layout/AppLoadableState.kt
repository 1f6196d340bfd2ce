/*
 * Holds a LoadState together with an error message string.
 */
package app.layout

import app.loadable.LoadState

data class AppLoadableState(
    val state: LoadState,
    val loadableErrorMsg: String
)
