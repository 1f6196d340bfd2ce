/*
 * Auto-publish choices, each keyed by an Int id through Identifiable2.
 */
package app.listing

import app.build.Identifiable2

enum class AutoPublishOption(override val id: Int) : Identifiable2<Int> {
    AUTO_PUBLISH_AFTER_APPROVAL(1)
}
