/*
 * Coordinates two ProductTranslationState instances on one scope, one for the product name and one
 * for the description. validateInput offers the current inputs to them in that order and stops at
 * the first that starts a translation, flagging it. checkIfTranslatorFailure later awaits their
 * jobs. pageState records whether the translation page is shown and which DisplayText it targets,
 * and getCurrentTranslator maps that target back to a translator. getTranslationSnapshot reads the
 * English and Japanese entries into TranslationParams.
 */
package product.listing

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.product.publish.TranslationParams
import com.netease.huajia.translation.model.Translations
import i18n.language.LanguageOption
import i18n.language.TranslationKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

data class ProductTranslatorState(
    private val scope: CoroutineScope,
) {
    val nameFailed: MutableState<Boolean> = mutableStateOf(false)
    val descFailed: MutableState<Boolean> = mutableStateOf(false)
    private val pageState: MutableState<TranslationPageState> =
        mutableStateOf(TranslationPageState(false, null))
    private val nameTranslator = ProductTranslationState(scope, TranslationKey.PRODUCT_NAME)
    private val descTranslator = ProductTranslationState(scope, TranslationKey.PRODUCT_DESC)

    suspend fun checkIfTranslatorFailure(): Boolean {
        // Waits for the name translation first, then the description translation
        val (nameResult, descResult) = coroutineScope {
            // A translator without a job yields null without suspending.
            val nameResult = nameTranslator.translationJob?.await()
            val descResult = descTranslator.translationJob?.await()
            nameResult to descResult
        }
        // Only an explicit false counts as failure: a null name result with a false description
        // result gives true, and two nulls give false.
        return (nameResult == false || descResult == false)
    }

    /**
     * 验证输入 是否需要进行翻译
     */
    fun validateInput(
        context: Context,
        currentInputProductName: String,
        currentInputProductDesc: String
    ): Boolean {
        // When the name starts a translation, the description is not tried in this call.
        if (nameTranslator.tryStartTranslation(context, currentInputProductName)) {
            nameFailed.value = true
            return true
        }
        if (descTranslator.tryStartTranslation(context, currentInputProductDesc)) {
            descFailed.value = true
            return true
        }
        return false
    }

    fun getTranslationSnapshot(): TranslationParams {
        return TranslationParams(
            productNameEn = nameTranslator.states.firstOrNull { it.targetLanguage == LanguageOption.ENGLISH }?.sourceText,
            productNameJp = nameTranslator.states.firstOrNull { it.targetLanguage == LanguageOption.JAPANESE }?.sourceText,
            productDescEn = descTranslator.states.firstOrNull { it.targetLanguage == LanguageOption.ENGLISH }?.sourceText,
            productDescJp = descTranslator.states.firstOrNull { it.targetLanguage == LanguageOption.JAPANESE }?.sourceText
        )
    }

    fun isPageVisible() = pageState.value.shouldShow

    fun getCurrentTranslator(): ProductTranslationState? {
        return when (pageState.value.translationTarget) {
            is DisplayText.Description -> descTranslator
            is DisplayText.Name -> nameTranslator
            // After showPage the target is null, so no translator is current.
            null -> null
        }
    }

    fun showPage() {
        pageState.value = TranslationPageState(true, null)
    }

    fun setTranslations(
        productNameTranslations: Translations,
        productDescTranslations: Translations,
    ) {
        nameTranslator.applyTranslations(productNameTranslations)
        descTranslator.applyTranslations(productDescTranslations)
    }

    fun showTarget(target: DisplayText) {
        // Shows the page and points it at one text, which selects the translator that
        // getCurrentTranslator returns.
        pageState.value = TranslationPageState(true, target)
    }

    fun applyTranslation(context: Context, target: DisplayText) {
        val translator = when (target) {
            is DisplayText.Description -> descTranslator
            is DisplayText.Name -> nameTranslator
        }
        // Starts translating the target's text, unlike startTranslation, which only assigns
        // displayedText.
        translator.startTranslate(context, target.text)
    }

    fun startTranslation(target: DisplayText) {
        val translator = when (target) {
            is DisplayText.Description -> descTranslator
            is DisplayText.Name -> nameTranslator
        }
        translator.displayedText = target.text
    }

    fun setProductId(productId: String) {
        // Both translators receive the same productId as lastText.
        nameTranslator.lastText = productId
        descTranslator.lastText = productId
    }
}
