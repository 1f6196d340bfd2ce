/*
 * Lists the two navigation targets as plain enum constants, APP_HOME and SUBSCRIBE.
 */
package app.ralnevo

enum class NavTarget {
    APP_HOME,
    SUBSCRIBE,
}
