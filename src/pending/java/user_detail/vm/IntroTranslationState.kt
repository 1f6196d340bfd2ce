/*
 * Translates an intro text on request and exposes the translated text and progress as Compose
 * state. translate ignores blank input. When a result for the same target language already exists,
 * it only marks the state translated. Otherwise it launches on the scope returned by the supplied
 * lambda, calls the repository with sourceText as the sample text, and stores the result. A failed
 * call or a null translation puts the state back to NOT_TRANSLATED.
 */
package user_detail.vm

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.network.AlertResult
import app.network.OkResponse
import app.tag.TranslationState
import com.netease.huajia.translation.model.TranslationResult
import i18n.language.LanguageOption
import i18n.language.TranslateMode
import i18n.language.TranslationKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import translation.TranslationRepository

@Stable
class IntroTranslationState(
    private val sourceText: String,
    private val scope: () -> CoroutineScope
) {
    var translatedText by mutableStateOf<String?>(null)
    var state by mutableStateOf(TranslationState.NOT_TRANSLATED)
    /**
     * Plain field, not snapshot state, so changing it causes no recomposition; it only serves as
     * the cache key alongside translatedText.
     */
    var translatedLanguage: LanguageOption? = null

    fun translate(text: String?, targetLanguage: LanguageOption) {

        if (text.isNullOrBlank()) {
            return
        }

        // The reuse check looks at the language and whether a result exists, not at the text
        // passed in.
        if (targetLanguage == translatedLanguage && translatedText != null) {
            state = TranslationState.TRANSLATED
            return
        }

        // The scope is fetched on every call, so each launch uses whatever scope the lambda
        // returns at that moment.
        scope().launch {
            state = TranslationState.TRANSLATING

            when (val it = TranslationRepository.translate(
                biz = TranslationKey.USER_INTRO,
                srcText = text,
                sampleText = sourceText,
                targetLang = targetLanguage,
                translateMode = TranslateMode.MANUAL
            )) {
                is OkResponse -> {
                    // Throws if the response data is null; a null translation falls through to the
                    // reset below.
                    it.data!!.translate(targetLanguage, text)?.let {
                        translatedText = it
                        translatedLanguage = targetLanguage
                        state = TranslationState.TRANSLATED
                        // Skips the reset at the end of the coroutine.
                        return@launch
                    }
                }

                is AlertResult -> Unit
            }

            // Reached on AlertResult or a null translation; any earlier translatedText is left in
            // place.
            state = TranslationState.NOT_TRANSLATED
        }
    }
}
