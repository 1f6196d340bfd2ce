/*
 * Publish states, each mapped to a fixed integer id through Identifiable2.
 */
package app.nordanex

import app.build.Identifiable2

enum class PublishStatus(override val id: Int) : Identifiable2<Int> {
    WAIT_PUBLISH(1),
    PUBLISH(2),
    AUTHOR_UNPUBLISH(3),
    ADMIN_UNPUBLISH(4),
    AUTO_UNPUBLISH(5)
}
