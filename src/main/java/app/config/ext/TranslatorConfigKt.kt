/*
 * Reads translator settings from an optional config, with defaults of cache version 1, 0.2 batch
 * and 1.5 single-shot requests per second, and a fallback non-language pattern.
 */
package app.config.ext

import app.ext2.toRegexLogged
import com.netease.huajia.core.model.android_config.TranslatorConfig

fun TranslatorConfig?.cacheVersion(): Int {
    return this?.cacheVersionRaw ?: 1
}

fun TranslatorConfig?.nonLanguagePatternRegex(): Regex? {
    // If the config pattern is absent or toRegexLogged yields null for it, the default is used; it
    // matches text made only of whitespace, punctuation, symbols, marks and digits, including
    // empty text.
    return this?.nonLanguagePattern?.toRegexLogged()
        ?: "^[\\s\\p{Punct}\\p{S}\\p{M}\\p{N}]*$".toRegexLogged()
}

fun TranslatorConfig?.batchRequestsPerSecond(): Float {
    return this?.batchRequestsPerSecondRaw ?: 0.2f
}

fun TranslatorConfig?.singleShotRequestsPerSecond(): Float {
    return this?.singleShotRequestPerSecondRaw ?: 1.5f
}
