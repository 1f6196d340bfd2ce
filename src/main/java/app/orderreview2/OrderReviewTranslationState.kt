/*
 * Holds Compose-observable translation state for one order review's text. changeLanguage must
 * record a language first. translate then asks TranslationRepository for that language and sets
 * translatedText and status from the result. The translating flag is driven only by the
 * LanguageDetector callback, not by translate.
 */
package app.orderreview2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.tag.TranslationState
import app.network.AlertResult
import app.network.OkResponse
import i18n.language.TranslateMode
import i18n.language.TranslationKey
import translation.TranslationRepository
import com.netease.huajia.translation.utils.IdentifiedLanguage
import com.netease.huajia.translation.utils.LanguageDetector
import com.netease.huajia.translation.utils.toLanguageCode

class OrderReviewTranslationState(
    content: String
)  {

    /**
     * The delegate is built once from the constructor argument and has no setter, so content never
     * changes after construction.
     */
    val content: String by mutableStateOf(content)

    var translating by mutableStateOf(false)

    private var language: IdentifiedLanguage? by mutableStateOf(null)

    var status by mutableStateOf(TranslationState.NOT_TRANSLATED)

    /**
     * The initial value is an empty string, not null. changeLanguage is what clears it to null.
     */
    var translatedText: String? by mutableStateOf(
        ""
    )

    /**
     * Does nothing until changeLanguage has set a language (any language maps to a code, others to the fallback).
     */
    suspend fun translate(reviewId: String) {
        val sourceLang = language ?: return
        val t = sourceLang.toLanguageCode()

        status = TranslationState.TRANSLATING

        val result = TranslationRepository.translate(
            scene = TranslationKey.ORDER_REVIEW_OVS,
            originalText = content,
            targetId = reviewId,
            targetLanguage = t,
            callMethod = TranslateMode.MANUAL
        )

        translatedText = when (result) {
            is OkResponse -> {
                // An OK response with null data yields null, which the status check below reports
                // as NOT_TRANSLATED.
                result.data?.translate(t, content)
            }

            is AlertResult -> {
                null

            }
        }
        status = if (translatedText == null) {
            TranslationState.NOT_TRANSLATED
        } else {
            TranslationState.TRANSLATED
        }
    }

    fun changeLanguage(targetLanguage: IdentifiedLanguage) {
        // Reselecting the current language returns early, keeping any existing translation and
        // status.
        if (language == targetLanguage) {
            return
        }
        language = targetLanguage

        LanguageDetector.checkSameLanguage(
            text = content,
            onResult = { l -> translating = l },
            targetLanguage = targetLanguage,
        )
        // Switching language drops the previous translation, so stale text in another language is
        // never shown as TRANSLATED.
        translatedText = null
        status = TranslationState.NOT_TRANSLATED
    }
}
