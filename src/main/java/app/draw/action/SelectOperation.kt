/*
 * Two ways a selection step can combine: adding or subtracting.
 */
package app.draw.action

enum class SelectOperation {
    ADD,
    SUBTRACT
}
