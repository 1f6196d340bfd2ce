/*
 * Two roles, ARTIST and DEMANDER, each carrying a string id.
 */
package app.tracking

enum class RoleType(val id: String) {
    ARTIST("role_painter"),
    DEMANDER("role_buyer")
}
