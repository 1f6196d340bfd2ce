/*
 * Keeps translation state for one inquiry description as Compose state, which starts untranslated
 * with no translated text. It also builds a lookup from every language option to the inquiry's
 * existing translation for that language.
 */
package app.order.offer

import androidx.compose.runtime.mutableStateOf
import com.netease.huajia.translation.model.Translations
import kotlinx.coroutines.CoroutineScope
import i18n.language.LanguageOption
import app.tag.TranslationState

// 询价翻译状态持有类
class InquiryTranslationState(
    private val inquiryId: String?,
    private val inquiryDesc: String?,
    private val inquiryTranslations: Translations?,
    private val getScope: () -> CoroutineScope,
) {
    // 翻译状态
    private val translationStatus = mutableStateOf(TranslationState.NOT_TRANSLATED)

    // 翻译后的文本
    private val translatedText = mutableStateOf<String?>(null)

    // 各语言对应的已有翻译，没有翻译时为 null
    private val translationsByLanguage: Map<LanguageOption, String?> = LanguageOption.entries.associateWith { language ->
        when (language) {
            // This when is used as a value, so adding a language option without a branch fails to
            // compile; a null translations object maps every language to null.
            LanguageOption.ENGLISH -> inquiryTranslations?.english
            LanguageOption.VIETNAMESE -> inquiryTranslations?.vietnamese
            LanguageOption.CHINESE -> inquiryTranslations?.chinese
            LanguageOption.JAPANESE -> inquiryTranslations?.japanese
            LanguageOption.KOREAN -> inquiryTranslations?.korean
            LanguageOption.THAI -> inquiryTranslations?.thai
            LanguageOption.TRADITIONAL_CHINESE -> inquiryTranslations?.traditionalChinese
        }
    }
}
