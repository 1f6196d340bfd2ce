/*
 * Holds a bottom tab's unread badge as a count plus a flag.
 */
package home.ui

data class BottomTabUnreadBadge(
    val numbered: Int,
    val unnumbered: Boolean
)
