/*
 * Shared Compose state for each search result type: a load state, an error message and a loading
 * flag. Subclasses extend clear.
 */
package app.search.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.loadable.LoadState

open class SearchStateBase {
    val loadState = mutableStateOf(LoadState.LOADED)
    val errorMessage = mutableStateOf("")
    var isLoading by mutableStateOf(false)

    open fun clear() {
    }
}
