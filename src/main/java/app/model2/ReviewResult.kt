/*
 * Maps the two review outcomes to integer ids through Identifiable2.
 */
package app.model2

import app.build.Identifiable2

enum class ReviewResult(override val id: Int) : Identifiable2<Int> {
    REJECT(2),
    ACCEPT(3),
    ;
}
