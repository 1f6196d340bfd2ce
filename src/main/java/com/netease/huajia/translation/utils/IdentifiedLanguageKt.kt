/*
 * Converts an identification result to a LanguageOption, using a caller-chosen fallback (Chinese
 * by default) when no direct option matches.
 */
package com.netease.huajia.translation.utils

import i18n.language.LanguageOption

/**
 * The when is an expression over a sealed type, so it must cover every subclass and fails to
 * compile if one is added unhandled.
 */
fun IdentifiedLanguage.toLanguageCode(fallbackLanguage: LanguageOption = LanguageOption.CHINESE): LanguageOption = when (this) {
    IdentifiedLanguage.Chinese -> LanguageOption.CHINESE
    IdentifiedLanguage.English -> LanguageOption.ENGLISH
    IdentifiedLanguage.Japanese -> LanguageOption.JAPANESE
    IdentifiedLanguage.Korean -> LanguageOption.KOREAN
    IdentifiedLanguage.Vietnamese -> LanguageOption.VIETNAMESE
    IdentifiedLanguage.TraditionalChinese -> LanguageOption.TRADITIONAL_CHINESE
    IdentifiedLanguage.Thai -> LanguageOption.THAI
    is IdentifiedLanguage.Others -> fallbackLanguage
    IdentifiedLanguage.NonLanguage -> fallbackLanguage
}
