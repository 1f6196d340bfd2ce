/*
 * Holds the search suggestion list and its visibility as Compose state. updateSuggestions shows
 * the list only when it is non-empty. clearSuggestions empties and hides it, while hideSuggestions
 * hides it but keeps the list.
 */
package search.vm

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class SearchSuggestionState {
    private val suggestions: MutableState<List<String>> = mutableStateOf(emptyList())
    private val suggestionsVisible: MutableState<Boolean> = mutableStateOf(false)

    fun clearSuggestions() {
        setSuggestions(emptyList())
        setSuggestionsVisible(false)
    }

    fun getSuggestions(): List<String> = suggestions.value

    fun hideSuggestions() {
        setSuggestionsVisible(false)
    }

    fun isSuggestionsVisible(): Boolean = suggestionsVisible.value

    fun setSuggestions(value: List<String>) {
        suggestions.value = value
    }

    fun setSuggestionsVisible(visible: Boolean) {
        suggestionsVisible.value = visible
    }

    /**
     * An empty list hides the suggestions, so no empty dropdown is shown.
     */
    fun updateSuggestions(newSuggestions: List<String>) {
        setSuggestions(newSuggestions)
        setSuggestionsVisible(newSuggestions.isNotEmpty())
    }
}
