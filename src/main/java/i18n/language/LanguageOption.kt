/*
 * Mirrors Language as options whose ids are copied from the matching Language entries, so each
 * pair always shares one id string.
 */
package i18n.language

import app.build.Identifiable2

enum class LanguageOption(override val id: String) : Identifiable2<String> {
    ENGLISH(Language.ENGLISH.id),
    JAPANESE(Language.JAPANESE.id),
    CHINESE(Language.CHINESE.id),
    KOREAN(Language.KOREAN.id),
    VIETNAMESE(Language.VIETNAMESE.id),
    TRADITIONAL_CHINESE(Language.TRADITIONAL_CHINESE.id),
    THAI(Language.THAI.id)
}
