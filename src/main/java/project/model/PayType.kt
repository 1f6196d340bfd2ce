/*
 * Payment modes, full or staged, each keyed by an integer id.
 */
package project.model

import app.build.Identifiable2

enum class PayType(
    override val id: Int,
    ): Identifiable2<Int> {

    TOTAL_PAY(0),
    STAGE_PAY(1),

}
