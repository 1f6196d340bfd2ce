/*
 * Lists the supported languages, each paired with a code string such as "zh-CHT" as its id.
 */
package i18n.language

import app.build.Identifiable2

enum class Language(override val id: String) : Identifiable2<String> {
    CHINESE("zh"),
    ENGLISH("en"),
    JAPANESE("ja"),
    KOREAN("ko"),
    VIETNAMESE("vi"),
    TRADITIONAL_CHINESE("zh-CHT"),
    THAI("th")
}
