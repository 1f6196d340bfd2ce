/*
 * Onboarding steps with optional numeric ids; only INIT through WAIT_USER_SIGN have display
 * numbers.
 */
package merchant.onboarding

import app.build.Identifiable2

enum class EditableStep(
    override val id: Int?,
    val showNumber: String = "",
) : Identifiable2<Int?> {
    INTRO(null),
    INIT(0, "1"),
    SUBMITTED(1, "2"),
    WAIT_USER_SIGN(2, "3"),
    SIGNED(3),
    REJECTED(4),
    ;
}
