/*
 * Composites a source texture with a destination texture by drawing one full-screen quad with a
 * blend shader into whatever framebuffer is bound. initialize compiles the program, uploads the
 * quad's positions, UVs and indices, and caches the uniform locations, so it must run before draw
 * or release. The setters only store state. draw pushes that state as uniforms on each call: blend
 * mode, clip flag and per-texture opacity. draw does nothing until both textures have been set.
 */
package app.draw.opengl

import android.content.Context
import android.opengl.GLES20
import app.gl.VertexArray

class BlendShader(private val context: Context) : ShaderProgram() {
    private lateinit var vertexArray: VertexArray
    private var srcTexture: Int? = null
    private var dstTexture: Int? = null
    private var blendMode = 0
    private var clipEnabled = false
    /**
     * Quad corners are in clip space, from -1 to 1 on x and y, so the quad covers the whole
     * viewport.
     */
    private val vertices = floatArrayOf(-1.0f, -1.0f, 0.0f,
        -1.0f, 1.0f, 0.0f,
        1.0f, 1.0f, 0.0f,
        1.0f, -1.0f, 0.0f)
    /**
     * Texture coordinates for the same four corners map the bottom-left to (0,0) and the top-right
     * to (1,1).
     */
    private val uvs = floatArrayOf(0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f,
        1.0f, 0.0f)
    /**
     * The two triangles, corners 2-1-0 and 0-3-2, share the diagonal from corner 0 to corner 2.
     */
    private val indices = intArrayOf(2, 1, 0, 0, 3, 2)
    /**
     * A value of -1 means the location has not been looked up yet or is absent from the program.
     * GL silently ignores uniform calls made at location -1.
     */
    private var srcTextureLocation = -1
    private var dstTextureLocation = -1
    private var srcOpacityLocation = -1
    private var dstOpacityLocation = -1
    private var blendModeLocation = -1
    private var clipMaskLocation = -1
    private var srcOpacity = 1.0f
    private var dstOpacity = 1.0f

    override fun fragmentShaderName(): String {
        return "blend_shader.frag"
    }

    override fun release() {
        super.release()
        vertexArray.release()
    }

    override fun vertexShaderName(): String {
        return "blend_shader.vert"
    }

    fun draw() {
        if(srcTexture == null || dstTexture == null) {
            return
        }
        // The target is cleared to transparent black first, so only the shader output remains
        // after the draw.
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // Use the shader program.
        GLES20.glUseProgram(program)

        // Bind the source texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTexture!!)

        // Set the source texture uniform.
        GLES20.glUniform1i(srcTextureLocation, 0)

        // Bind the destination texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dstTexture!!)

        // Set the destination texture uniform.
        GLES20.glUniform1i(dstTextureLocation, 1)

        // Set the blend mode uniform.
        GLES20.glUniform1i(blendModeLocation, blendMode)

        // Set the clip mask uniform.
        GLES20.glUniform1i(clipMaskLocation, if(clipEnabled) 1 else 0)

        // Set the opacity uniforms.
        GLES20.glUniform1f(srcOpacityLocation, srcOpacity)
        GLES20.glUniform1f(dstOpacityLocation, dstOpacity)

        // Draw the quad.
        vertexArray.bind()
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.size, GLES20.GL_UNSIGNED_INT, 0)

        // Unbind the texture from the active texture unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)

        // Disable the shader program.
        GLES20.glUseProgram(0)
    }

    fun initialize() {
        initProgram(context)
        vertexArray = VertexArray()
        vertexArray.addVertexBuffer3D(vertices, vertices.size / 3, 0, GLES20.GL_STATIC_DRAW)
        vertexArray.addVertexBuffer2D(uvs, uvs.size / 2, 1, GLES20.GL_STATIC_DRAW)
        vertexArray.setIndexBuffer(indices, indices.size)
        // Locations are valid only after initProgram has linked the program, so these lookups
        // follow it.
        srcTextureLocation = GLES20.glGetUniformLocation(program, "srcTextureMap")
        dstTextureLocation = GLES20.glGetUniformLocation(program, "dstTextureMap")
        blendModeLocation = GLES20.glGetUniformLocation(program, "blendMode")
        clipMaskLocation = GLES20.glGetUniformLocation(program, "clipMask")
        srcOpacityLocation = GLES20.glGetUniformLocation(program, "srcTextureOpacity")
        dstOpacityLocation = GLES20.glGetUniformLocation(program, "dstTextureOpacity")
    }

    fun setBlendMode(mode: Int) {
        blendMode = mode
    }

    fun setClipEnabled(enable: Boolean) {
        clipEnabled = enable
    }

    /**
     * Opacity defaults to 1, full strength. Like every setter here, it takes effect at the next
     * draw.
     */
    fun setDstTexture(texture: Int, opacity: Float = 1.0f) {
        dstTexture = texture
        dstOpacity = opacity
    }

    fun setSrcTexture(texture: Int, opacity: Float = 1.0f) {
        srcTexture = texture
        srcOpacity = opacity
    }
}
