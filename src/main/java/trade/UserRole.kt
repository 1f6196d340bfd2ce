/*
 * Maps the buyer and seller roles to the string ids "1" and "2".
 */
package trade

import app.build.Identifiable2

enum class UserRole(override val id: String) : Identifiable2<String> {
    BUYER("1"),
    SELLER("2"),
    ;
}
