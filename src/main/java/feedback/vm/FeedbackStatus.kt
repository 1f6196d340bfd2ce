/*
 * Maps the three feedback states to integer ids through Identifiable2.
 */
package feedback.vm

import app.build.Identifiable2

enum class FeedbackStatus(override val id: Int) : Identifiable2<Int> {
    PENDING(1),
    ANSWERED(2),
    RESOLVED(3),
}
