/*
 * Gives the localized text, or the fallback when the receiver or its text is null.
 */
package i18n.language

import com.netease.huajia.translation.model.Translations

fun Translations?.textOrFallback(fallback: String): String {
    return this?.getLocalizedText() ?: fallback
}
