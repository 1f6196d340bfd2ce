/*
 * Tracks the translation status of a premium service's extra options, keeping one text state per
 * option id and a Compose-observable overall status. onTranslateClick either marks the options
 * translated when every cached state already holds a translation, or fetches them, rebuilds the
 * map and derives the status. getTranslatedName returns translated text only while the status is
 * TRANSLATED. resetStatus switches back to the original names but keeps the cached states, so the
 * next click skips the fetch.
 */
package productdetail

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.netease.huajia.products.model.PremiumServiceDM
import com.netease.huajia.R
import app.tag.TranslationState
import app.common.showToast

class PremiumServiceTranslationStateDM {

    /**
     * Replaced whole after each successful fetch, never merged; as a plain var, only statusState
     * changes trigger recomposition.
     */
    private var translationStates: Map<String, ProductDetailTranslationTextState> = emptyMap()

    private var statusState by mutableStateOf<TranslationState?>(null)

    fun getStatus(): TranslationState? = statusState

    private fun buildStateMap(
        options: List<PremiumServiceDM.ExtraOption>
    ) = options.associate {
        val item = ProductDetailTranslationTextState()
        item.applyTranslation(it.nameTranslations, it.name)
        it.id to item
    }

    private fun resolveStatus(
        states: Map<String, ProductDetailTranslationTextState>
    ): TranslationState? {
        // For example, [TRANSLATED, null] gives TRANSLATED, [TRANSLATED, NOT_TRANSLATED] gives
        // NOT_TRANSLATED, and an empty or all-null list gives null.
        val values = states.values.map { it.getState() }
        if (values.isEmpty() || values.all { it == null }) {
            return null
        }
        return if (values.any { it == TranslationState.NOT_TRANSLATED }) {
            TranslationState.NOT_TRANSLATED
        } else {
            TranslationState.TRANSLATED
        }
    }

    fun getTranslatedName(option: PremiumServiceDM.ExtraOption): String {
        val translation = translationStates[option.id]
        // An option with no cached state shows its original name even while the status is
        // TRANSLATED.
        return if (statusState == TranslationState.TRANSLATED && translation != null) {
            translation.getTranslatedText()
        } else {
            option.name
        }
    }

    suspend fun onTranslateClick(
        context: Context,
        fetchTranslation: suspend () -> List<PremiumServiceDM.ExtraOption>?
    ) {
        // A click during a fetch is ignored, so only one fetch runs at a time.
        if (statusState == TranslationState.TRANSLATING) return
        val existingStates = translationStates.values
        // With every existing state already translated, the status flips to TRANSLATED
        // without fetching.
        if (existingStates.isNotEmpty() && existingStates.all { it.hasTranslation() }) {
            statusState = TranslationState.TRANSLATED
            return
        }

        statusState = TranslationState.TRANSLATING
        val result = fetchTranslation()
        // A failed fetch keeps the previous states and shows a toast.
        if (result == null) {
            context.showToast(context.getString(R.string.translation_failed))
            statusState = TranslationState.NOT_TRANSLATED
            return
        }

        translationStates = buildStateMap(result)
        val status = resolveStatus(translationStates)
        // A null status gets no toast and leaves statusState null.
        if (status == TranslationState.NOT_TRANSLATED) {
            context.showToast(context.getString(R.string.translation_failed))
        }
        statusState = status
    }

    fun resetStatus() {
        statusState = TranslationState.NOT_TRANSLATED
    }
}
