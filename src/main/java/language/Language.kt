/*
 * Maps the system locale preferences to one of the supported languages and falls back to ZH when
 * none match.
 */
package language

import android.annotation.SuppressLint
import android.os.LocaleList
import java.util.Locale

enum class Language(
    val code: String
) {
    ZH("zh"),
    EN("en"),
    JA("ja"),
    KO("ko"),
    VI("vi"),
    ZH_HANT("zh-CHT"),
    TH("th");

    companion object {
        val DEFAULT: Language = ZH
        private fun fromLocale(locale: Locale): Language? {
            return when (locale.language) {
                "en" -> EN

                "ja" -> JA

                "ko" -> KO

                "vi" -> VI

                "th" -> TH

                "zh" -> when {
                    // Traditional Chinese is chosen by the Hant script or a TW or HK region. For
                    // example, zh-HK gives ZH_HANT and zh-CN gives ZH.
                    locale.script == "Hant" || locale.country == "TW" || locale.country == "HK" -> ZH_HANT
                    else -> ZH
                }

                else -> null
            }
        }
        @SuppressLint("NewApi")
        fun detectFromSystem(): Language {
            val localeList = LocaleList.getDefault()
            // Locales are tried in the user's preference order, and unsupported ones are skipped,
            // so an empty list or no match gives DEFAULT.
            return (0 until localeList.size())
                .asSequence()
                .map { localeList[it] }
                .mapNotNull { fromLocale(it) }
                .firstOrNull()
                ?: DEFAULT
        }
    }
}
