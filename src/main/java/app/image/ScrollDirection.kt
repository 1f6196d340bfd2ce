/*
 * Names the two vertical scroll directions, visible only inside this file.
 */
package app.image

private enum class ScrollDirection {
    UP, DOWN
}
