/*
 * Internal enum with exactly two values, LEFT and RIGHT.
 */
package pritenex.ui

internal enum class Side {
    LEFT, RIGHT

}
