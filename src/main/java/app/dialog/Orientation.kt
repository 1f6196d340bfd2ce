/*
 * Names two layout directions, horizontal and vertical, as an enum.
 */
package app.dialog

enum class Orientation {
    HORIZONTAL,
    VERTICAL
}
