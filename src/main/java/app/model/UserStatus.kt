/*
 * User account states, each exposing its integer code as id.
 */
package app.model

import app.build.Identifiable2

enum class UserStatus(private val code: Int) : Identifiable2<Int> {
    NORMAL(1), USER_DELETED(2), ADMINISTRATOR_DELETED(3);

    override val id: Int
        get() = code
}
