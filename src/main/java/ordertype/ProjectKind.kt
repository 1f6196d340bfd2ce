/*
 * Gives the three project kinds fixed integer ids 0 to 2.
 */
package ordertype

import app.build.Identifiable2

enum class ProjectKind(override val id: Int) : Identifiable2<Int> {
    OLD_PROJECT(0), PRODUCT(1), PROJECT(2);
}
