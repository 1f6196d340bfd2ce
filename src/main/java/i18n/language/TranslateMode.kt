/*
 * Two translation modes, with the ids "manual" and "auto".
 */
package i18n.language

import app.build.Identifiable2

enum class TranslateMode(override val id: String) : Identifiable2<String> {
    MANUAL("manual"),
    AUTO("auto")
}
