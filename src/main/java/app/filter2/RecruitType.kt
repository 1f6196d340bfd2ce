/*
 * Recruit types exposed with integer ids 1 to 3.
 */
package app.filter2

import app.build.Identifiable2

enum class RecruitType(override val id: Int) : Identifiable2<Int> {
    INVITE(1), APPLY(2), RECOMMEND(3)
}
