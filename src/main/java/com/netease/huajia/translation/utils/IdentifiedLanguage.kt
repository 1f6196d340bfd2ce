/*
 * Represents the result of identifying a text's language. Each fixed object carries the id of the
 * matching Language entry, Others keeps whatever code the detector returned, and NonLanguage marks
 * text caught by the non-language rule.
 */
package com.netease.huajia.translation.utils

import adapters.Identifiable2
import i18n.language.Language

/**
 * 识别出的文本语言。
 */
sealed class IdentifiedLanguage(
    private val languageId: String
) : Identifiable2<String> {
    /**
     * The id is whatever value was passed to the constructor, so all subclasses share this getter.
     */
    override val id: String
        get() = languageId

    data object Chinese : IdentifiedLanguage(Language.CHINESE.id)

    data object TraditionalChinese : IdentifiedLanguage(Language.TRADITIONAL_CHINESE.id)

    data object English : IdentifiedLanguage(Language.ENGLISH.id)

    data object Japanese : IdentifiedLanguage(Language.JAPANESE.id)

    data object Korean : IdentifiedLanguage(Language.KOREAN.id)

    data object Vietnamese : IdentifiedLanguage(Language.VIETNAMESE.id)

    data object Thai : IdentifiedLanguage(Language.THAI.id)

    /**
     * Others overrides id with its own property and also passes the same value up, so both
     * readings agree.
     */
    data class Others(override val id: String) : IdentifiedLanguage(id)

    /** 命中非语言规则的文本，不视为需要翻译的语言。 */
    data object NonLanguage : IdentifiedLanguage("non_language")
}
