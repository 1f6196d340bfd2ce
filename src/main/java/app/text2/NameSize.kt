/*
 * Chooses the VIP badge size drawn beside a user name; NONE omits the badge.
 */
package app.text2

enum class NameSize {
    BIG,
    SMALL,
    NONE
}
