/*
 * Defines three user roles, each with an integer id via Identifiable2.
 */
package app.common.model

import app.build.Identifiable2

enum class UserRole(override val id: Int) : Identifiable2<Int> {
    SELLER(1),
    BUYER(2),
    ADMIN(3),
}
