/*
 * Enumerates two navigation icon kinds, CLOSE and BACK, carrying no data.
 */
package appbar

enum class NavigationIcon {
    CLOSE,
    BACK
}
