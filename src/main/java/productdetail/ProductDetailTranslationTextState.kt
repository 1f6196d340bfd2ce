/*
 * Tracks the translation of one product text as Compose state, so a composable reading getState or
 * getTranslatedText recomposes when it changes. applyTranslation seeds the original text and
 * cached translations. onTranslateClick then either reuses that cache or runs a supplied fetch,
 * moving the state through TRANSLATING to TRANSLATED, NOT_TRANSLATED or null. reset returns the
 * display to the original text.
 */
package productdetail

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.translation.model.Translations
import com.netease.huajia.R
import app.repository2.ConfigRepository
import app.common.showToast
import app.tag.TranslationState

class ProductDetailTranslationTextState {
    private var originalText: String = ""
    private var translations: Translations? = null

    /**
     * Null means no translate action applies; resolveState picks null when the source language
     * equals the configured region code.
     */
    private val state: MutableState<TranslationState?> = mutableStateOf(null)

    fun getState(): TranslationState? = state.value

    private fun setState(value: TranslationState?){
        state.value = value
    }

    /**
     * Shows the localized text only in TRANSLATED. If that text is null, the elvis falls back to
     * originalText, so the result is never null.
     */
    fun getTranslatedText(): String {
        return when(getState()) {
            TranslationState.TRANSLATED -> translations?.getLocalizedText()
            else -> originalText
        } ?: originalText
    }

    /**
     * Leaves the cached translations in place, so a later click switches straight back to
     * TRANSLATED without fetching.
     */
    fun reset() {
        setState(TranslationState.NOT_TRANSLATED)
    }

    fun hasTranslation(): Boolean {
        return translations?.getLocalizedText() != null
    }

    fun applyTranslation(translations: Translations?, originalText: String) {
        this.translations = translations
        this.originalText = originalText
        setState(resolveState(translations))
    }

    suspend fun onTranslateClick(context: Context, fetchTranslation: (suspend () -> TranslationResult?)){
        // Ignores clicks while a fetch is running, so a second coroutine cannot start another
        // request.
        if(getState() == TranslationState.TRANSLATING){
            return
        }
        if(hasTranslation()){
            setState(TranslationState.TRANSLATED)
            return
        }
        setState(TranslationState.TRANSLATING)
        val result = fetchTranslation()
        if(result == null){
            context.showToast(context.getString(R.string.translation_failed))
            setState(TranslationState.NOT_TRANSLATED)
            return
        }
        // A null action stores nothing and shows no toast, but the state is still set to null
        // below.
        val action = resolveState(result.translations)
        when(action){
            TranslationState.NOT_TRANSLATED -> {
                context.showToast(context.getString(R.string.translation_failed))
            }
            TranslationState.TRANSLATED -> {
                this.translations = result.translations
                this.originalText = result.originalText
            }
            else -> {}
        }
        setState(action)
    }

    private fun resolveState(translations: Translations?): TranslationState? {
        val localizedText = translations?.getLocalizedText()
        return when {
            // This check comes first, so text already in the region's language yields null even
            // when a localized text exists.
            translations?.sourceLanguage == ConfigRepository.region.code -> {
                null
            }
            localizedText == null -> {
                TranslationState.NOT_TRANSLATED
            }
            else -> {
                TranslationState.TRANSLATED
            }
        }
    }

    data class TranslationResult(
        val translations: Translations?,
        val originalText: String,
    )
}
