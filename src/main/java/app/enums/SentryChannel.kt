/*
 * Holds a single channel whose string id is exposed through Identifiable2.
 */
package app.enums

import app.build.Identifiable2

enum class SentryChannel(override val id: String) : Identifiable2<String> {
    SENTRY("sentry"),
}
