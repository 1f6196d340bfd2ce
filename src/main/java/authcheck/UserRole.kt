/*
 * Lists two user roles, each exposing a fixed integer id through Identifiable2.
 */
package authcheck

import app.build.Identifiable2

enum class UserRole(override val id: Int) : Identifiable2<Int> {
    OFFICE_INVITE(1),
    USER(2);
}
