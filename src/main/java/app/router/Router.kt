/*
 * Wraps one MineMenuItem as pageKey, with value equality from the data class.
 */
package app.router

data class Router(
    val pageKey: MineMenuItem,
)
