/*
 * Declares two filter modes, INCLUDE and EXCLUDE, which carry no data or behavior.
 */
package search.ui

enum class FilterMode {
    INCLUDE,
    EXCLUDE
}
