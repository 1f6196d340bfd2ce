/*
 * Identifies a text's language and compares it with a region-derived target. detect first applies
 * the configured non-language pattern; only text that does not match goes to the detection client,
 * whose language code toIdentifiedLanguage maps onto IdentifiedLanguage. checkSameLanguage builds
 * on detect and turns every outcome, including failure, into one boolean callback.
 */
package com.netease.huajia.translation.utils

import app.reporting.EventReporter
import detection.TranslationClient
import detection.TranslationClientFactory
import app.config.ext.nonLanguagePatternRegex
import app.repository2.ConfigRepository
import i18n.language.Language

object LanguageDetector {
    /**
     * The factory runs only on the first access to client, which happens in the first detect call
     * that passes the pattern check.
     */
    private val clientLazy: Lazy<TranslationClient> = lazy { createClient() }
    private val client: TranslationClient by clientLazy

    private fun toIdentifiedLanguage(languageCode: String): IdentifiedLanguage {
        // This is checked before the table lookup, so "zh-Hant" becomes TraditionalChinese
        // whatever ids the Language entries use.
        if (languageCode == "zh-Hant") {
            return IdentifiedLanguage.TraditionalChinese
        }
        val language = Language.entries.find { it.id == languageCode }
        return when (language) {
            Language.CHINESE -> IdentifiedLanguage.Chinese
            Language.ENGLISH -> IdentifiedLanguage.English
            Language.JAPANESE -> IdentifiedLanguage.Japanese
            Language.KOREAN -> IdentifiedLanguage.Korean
            Language.VIETNAMESE -> IdentifiedLanguage.Vietnamese
            Language.TRADITIONAL_CHINESE -> IdentifiedLanguage.TraditionalChinese
            Language.THAI -> IdentifiedLanguage.Thai
            else -> IdentifiedLanguage.Others(languageCode)
        }
    }

    /** 同语言判断用的目标语言。 */
    fun getTargetLanguage(): IdentifiedLanguage {
        // The region is read on every call, so the target follows the current configuration.
        return toIdentifiedLanguage(ConfigRepository.region.code)
    }

    private val nonLanguageMatcher
        get() = ConfigRepository.androidConfig?.translator.nonLanguagePatternRegex()

    private fun createClient(): TranslationClient = TranslationClientFactory.create()

    /**
     * 先用配置里的非语言规则判断，未命中再交给识别客户端；识别失败时回调 onFailure 并上报。
     */
    fun detect(
        text: String,
        onSuccess: (IdentifiedLanguage) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val matcher = nonLanguageMatcher
        // A null matcher counts as no match.
        if (matcher?.matches(text) == true) {
            onSuccess(IdentifiedLanguage.NonLanguage)
            return
        }
        val task = client.detectLanguage(text)
        // Both listeners run when the task completes, so detect returns before any callback fires.
        task
            .addOnSuccessListener { languageCode ->
                onSuccess(toIdentifiedLanguage(languageCode))
            }
            .addOnFailureListener { exception ->
                onFailure(exception)
                EventReporter.reportLanguageIdentifyFailure(
                    text = text,
                    cause = exception
                )
            }
    }

    private fun isDifferentLanguage(
        textLanguage: IdentifiedLanguage,
        targetLanguage: IdentifiedLanguage
    ): Boolean {
        // Non-language text never counts as different, so it is not treated as needing
        // translation.
        if (textLanguage == IdentifiedLanguage.NonLanguage) return false
        return textLanguage != targetLanguage
    }

    /**
     * 判断文本语言是否与目标语言不同：非语言文本返回 false，识别失败时返回 true。
     */
    fun checkSameLanguage(
        text: String,
        onResult: (differentLanguage: Boolean) -> Unit,
        targetLanguage: IdentifiedLanguage = getTargetLanguage()
    ) {
        // The default target is evaluated when checkSameLanguage is called, not when detection
        // finishes.
        detect(
            text = text,
            onSuccess = { textLanguage ->
                onResult(isDifferentLanguage(textLanguage, targetLanguage))
            },
            onFailure = {
                onResult(true)
            }
        )
    }
}
