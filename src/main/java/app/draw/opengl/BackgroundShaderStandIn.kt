package app.draw.opengl

/**
 * Stand-in for the tree's OpenGL background shader (`app/draw/opengl/BackgroundShader.kt`, which stays in
 * src/pending with the GL canvas): no GPU here, so the background is its size and colour, which the draw screen
 * paints under the layers. Only the members `app.draw.action.Background` calls.
 */
class BackgroundShader(val width: Int, val height: Int, color: Int) {
    private var shownColor = color
    val color: Int get() = shownColor

    fun initialize() {}

    fun release() {}

    fun setColor(color: Int) {
        shownColor = color
    }

    fun draw() {}
}
