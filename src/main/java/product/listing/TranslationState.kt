/*
 * Keeps one translation's Compose-observable state for a target language, exposing each mutable
 * state through a plain property so that reads during composition track its changes.
 */
package product.listing

import androidx.compose.runtime.mutableStateOf
import i18n.language.LanguageOption

/**
 * Equality and hashCode use only targetLanguage, since the text and loading states are body fields
 * rather than constructor parameters.
 */
data class TranslationState(val targetLanguage: LanguageOption) {
    private val previousText = mutableStateOf("")
    private val isLoading = mutableStateOf(false)
    private val sourceText = mutableStateOf("")
    private val translatedText = mutableStateOf("")
    val hasSourceText get() = sourceText.value.isNotEmpty()
    val hasTranslatedText get() = translatedText.value.isNotEmpty()
    var translatedTextValue: String
        get() = translatedText.value
        set(value) {
            translatedText.value = value
        }
    var sourceTextValue: String
        get() = sourceText.value
        set(value) {
            sourceText.value = value
        }
    var isLoadingValue: Boolean
        get() = isLoading.value
        set(value) {
            isLoading.value = value
        }
    var previousTextValue: String
        get() = previousText.value
        set(value) {
            previousText.value = value
        }
    /**
     * Both texts empty gives false, and an unchanged copy of the source text also counts as
     * unchanged.
     */
    val isChanged get() = sourceTextValue != translatedTextValue
}
