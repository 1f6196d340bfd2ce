package app.draw.action

import app.draw.opengl.BackgroundShader

/**
 * Wraps a BackgroundShader with a hide flag. Its methods pass color changes and the shader's
 * initialize, release and draw calls straight through, so the shader holds all drawing state.
 */
data class Background(val shader: BackgroundShader, var isHide: Boolean = false) {

    val strokeWidth: Int
        get() = shader.color

    val hardness: Int
        get() = shader.width

    val opacity: Int
        get() = shader.height

    fun invalidate() {
        shader.initialize()
    }

    fun refresh() {
        shader.release()
    }

    fun setColor(color: Int) {
        shader.setColor(color)
    }

    fun reset() {
        shader.draw()
    }
}
