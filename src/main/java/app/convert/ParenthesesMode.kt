/*
 * Three flag combinations: ALWAYS_PARENTHESIZED sets both flags, UNLESS_EMPTY only
 * parenthesizeNonEmpty, NO_ARGUMENTS neither.
 */
package app.convert

enum class ParenthesesMode(
    val parenthesizeNonEmpty: Boolean = false,
    val parenthesizeAlways: Boolean = false,
) {
    NO_ARGUMENTS,
    UNLESS_EMPTY(parenthesizeNonEmpty = true),
    ALWAYS_PARENTHESIZED(parenthesizeNonEmpty = true, parenthesizeAlways = true),
}
