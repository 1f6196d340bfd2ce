/*
 * Gives product and project targets fixed integer ids 1 and 2.
 */
package ordertype

import app.build.Identifiable2

enum class TargetType(override val id: Int) : Identifiable2<Int> {
    PRODUCT(1), PROJECT(2);
}
