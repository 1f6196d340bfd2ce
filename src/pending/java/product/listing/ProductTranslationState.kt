/*
 * Keeps English and Japanese translation states for one text field and runs machine translation of
 * its source text. Callers pass the current input to tryStartTranslation or
 * initForTranslatorPageLaunch, which either reuse existing results or call startTranslate.
 * startTranslate sends one repository request per language in parallel and writes each result into
 * the matching state. displayedText records which source text the states belong to, and
 * translationJob holds the newest run. validateAllFilled copies the edited text back into each
 * sourceText.
 */
package product.listing

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.common.showToast
import app.ext2.launchAsync
import app.ext2.launchOnIo
import app.listing.StringIds
import app.network.AlertResult
import app.network.OkResponse
import com.netease.huajia.translation.model.Translations
import i18n.language.LanguageOption
import i18n.language.TranslateMode
import i18n.language.TranslationKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import translation.TranslationRepository

/**
 * 商品上架/编辑页面的翻译状态管理
 */
class ProductTranslationState(
    val scope: CoroutineScope,
    val translatedScene: TranslationKey,
) {
    /** 每种语言的翻译状态 */
    val states = listOf(
        TranslationState(targetLanguage = LanguageOption.ENGLISH),
        TranslationState(targetLanguage = LanguageOption.JAPANESE),
    )

    /** 最近一次发起的翻译任务 */
    var translationJob: Deferred<Boolean>? = null

    /** 随翻译请求一并提交的文本，由外部设置 */
    var lastText: String = ""

    /** 最近一次发起翻译或保留编辑结果时对应的原文 */
    var displayedText by mutableStateOf<String?>(null)


    // ── 公开方法 ──

    fun tryStartTranslation(context: Context, currentInputText: String): Boolean {
        // An idle language with no translated text always starts a new run, even for unchanged
        // text. The displayedText match is checked only after that. The method returns true only
        // when the text differs and some state holds edits.
        if (anyNeedsTranslation()) {
            startTranslate(context, currentInputText)
            return false
        }

        if (currentInputText == displayedText) {
            return false
        }

        // No run is started here, so the edited translations are not overwritten.
        if (anyReady()) {
            return true
        }

        startTranslate(context, currentInputText)
        return false
    }

    /**
     * 翻译入口页面初始化翻译状态。
     */
    fun initForTranslatorPageLaunch(
        context: Context,
        text: String?,
    ) {
        if (text == null) return
        states.forEach { state ->
            if (state.hasSourceText()) {
                // Copies each non-empty sourceText into previousText, the editable copy that
                // validateAllFilled checks and writes back.
                state.previousText = state.sourceText
            }
        }
        if (text == displayedText) {
            return
        }
        // When edits exist, only displayedText moves to the new text, and the edited translations
        // are kept.
        if (states.any { it.isChanged() }) {
            displayedText = text
            return
        }
        scope.launch {
            startTranslate(context, text)
        }
    }


    /**
     * 校验所有语言的译文均已填写。
     *
     * 有空缺时弹出提示并返回 false；否则将编辑后的译文写回并返回 true。
     * 不需要校验的场景直接返回 false。
     */
    fun validateAllFilled(context: Context): Boolean {
        // Only PRODUCT_NAME and PRODUCT_DESC have an empty-translation message. Every other scene
        // maps to null and returns false without touching any state.
        val emptyToastMessageId = when (translatedScene) {
            TranslationKey.PRODUCT_NAME -> StringIds.productNameTranslationEmpty
            TranslationKey.PRODUCT_DESC -> StringIds.productDescTranslationEmpty
            TranslationKey.USER_INTRO,
            TranslationKey.ORDER_REVIEW_OVS,
            TranslationKey.IM_MESSAGE,
            TranslationKey.PRODUCT_INQUIRY_DESC,
                -> null
        }?.let { context.getString(it) } ?: return false

        // One empty previousText blocks the whole write-back, so no state is partly updated.
        if (states.any { it.previousText.isEmpty() }) {
            context.showToast(emptyToastMessageId)
            return false
        }

        states.forEach { state ->
            state.sourceText = state.previousText
        }

        return true
    }

    fun applyTranslations(translations: Translations?) {
        // A null Translations or a null field leaves that language's sourceText unchanged.
        val english = translations?.en
        val japanese = translations?.ja

        states.forEach { state ->
            when (state.targetLanguage) {
                LanguageOption.ENGLISH -> if (english != null) state.sourceText = english
                LanguageOption.JAPANESE -> if (japanese != null) state.sourceText = japanese
                LanguageOption.CHINESE,
                LanguageOption.KOREAN,
                LanguageOption.VIETNAMESE,
                LanguageOption.TRADITIONAL_CHINESE,
                LanguageOption.THAI,
                    -> {}
            }
        }
    }

    /**
     * 触发翻译。
     *
     * @param context 用于读取失败 toast 文本
     * @param latestOriginalText 待翻译的原文
     */
    fun startTranslate(context: Context, latestOriginalText: String) {
        // This is set before the coroutine starts, so an immediate tryStartTranslation call
        // already sees this text as displayed.
        displayedText = latestOriginalText
        scope.launch {
            // Cancelling first keeps only the newest run in translationJob.
            translationJob?.cancel()
            translationJob = launchAsync {
                val english = launchAsync {
                    translateToTargetLanguage(
                        targetLanguage = LanguageOption.ENGLISH,
                        originalText = latestOriginalText,
                    )
                }
                val japanese = launchAsync {
                    translateToTargetLanguage(
                        targetLanguage = LanguageOption.JAPANESE,
                        originalText = latestOriginalText,
                    )
                }
                // Blank text yields null, which fails the `== true` test and so also shows the
                // failure toast. For example, English true and Japanese false gives false.
                val success = english.await() == true && japanese.await() == true
                if (!success) {
                    launchOnIo(scope) {
                        context.showToast(context.getString(StringIds.translationFailed))
                    }
                }
                success
            }
        }
    }

    // ── 私有方法 ──

    private suspend fun translateToTargetLanguage(
        targetLanguage: LanguageOption,
        originalText: String?,
    ): Boolean? {
        // Null means nothing was requested.
        if (originalText.isNullOrBlank()) return null

        val state = states.find { it.targetLanguage == targetLanguage }
            ?: return null

        val requestSourceText = originalText
        // While isLoading is true, anyNeedsTranslation does not count this language as missing.
        state.isLoading = true
        when (val result = TranslationRepository.translate(
            uniqueString = translatedScene,
            text = requestSourceText,
            previousText = lastText,
            targetLanguage = targetLanguage,
            mode = TranslateMode.AUTO,
        )) {
            is AlertResult -> {
                state.isLoading = false
                return false
            }

            is OkResponse -> {
                // If translate yields null, the state is left unchanged but true is still
                // returned. Otherwise all three texts take the same value.
                result.data!!.translate(targetLanguage, requestSourceText)?.let { translated ->
                    state.sourceText = translated
                    state.previousText = translated
                    state.translatedText = translated
                }
                state.isLoading = false
                return true
            }
        }
    }

    private fun anyReady(): Boolean = states.any {
        it.isChanged()
    }

    /**
     * A language counts as missing only when it is idle and has no translated text, so a request
     * that is already running is not restarted.
     */
    private fun anyNeedsTranslation(): Boolean = states.any {
        !it.isLoading && !it.hasTranslatedText()
    }

    companion object
}
