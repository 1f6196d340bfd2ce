/*
 * Fills the canvas background with one solid color through a GL program. initialize must run
 * before draw or release, because both dereference the vertex array it creates. draw lazily
 * uploads vertex data from the canvas MVP matrix and index data from the viewport. It then sets
 * the projection matrix and the color as uniforms and draws six indices as two triangles. setColor
 * keeps the packed color and its normalized float form in step.
 */
package app.draw.opengl

import android.graphics.Color
import android.opengl.GLES20
import app.gl.VertexArray
import java.nio.ByteBuffer
import java.nio.ByteOrder

class BackgroundShader(private val canvas: BrushCanvas) : ShaderProgram() {
    private var vertexArray: VertexArray? = null
    private var vertexBuffer = 0
    private var indexBuffer = 0
    private var matrix: FloatArray? = null
    private val backgroundColor = floatArrayOf(1f, 1f, 1f, 1f)
    /**
     * Packed ARGB -1 is 0xFFFFFFFF, opaque white, which matches the initial backgroundColor
     * floats.
     */
    private var color = -0x1

    override fun fragmentShaderName(): String {
        return "background_shader.frag"
    }

    override fun release() {
        super.release()
        vertexArray!!.release()
    }

    override fun vertexShaderName(): String {
        return "background_shader.vert"
    }

    fun draw() {
        // A buffer id of 0 means nothing has been uploaded yet. Otherwise the vertex buffer is
        // rebuilt only when the canvas matrix content differs from the cached one, with one vertex
        // counted per three floats.
        if (vertexBuffer == 0 || !matrix.contentEquals(canvas.mvpMatrix)) {
            matrix = canvas.mvpMatrix
            vertexBuffer =
                vertexArray!!.setVertexBuffer3D(vertexBuffer, matrix!!, matrix!!.size / 3, 0)
        }
        // The index buffer is uploaded once and reused, because indexBuffer only returns to 0 when
        // initialize calls reset.
        if (indexBuffer == 0) {
            indexBuffer =
                vertexArray!!.setIndexBuffer(canvas.viewport, canvas.viewport.size)
        }
        GLES20.glUseProgram(program)
        val uMatrixLocation = GLES20.glGetUniformLocation(program, "uMatrix")
        // GL reads uniform data from a direct buffer in native byte order, at four bytes per
        // float. The position is rewound to 0 afterwards so GL reads from the start.
        val matrixBuffer = ByteBuffer
            .allocateDirect(canvas.projectionMatrix.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        matrixBuffer.put(canvas.projectionMatrix)
        matrixBuffer.position(0)
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrixBuffer)
        val backgroundColorLocation = GLES20.glGetUniformLocation(program, "backgroundColor")
        val colorBuffer = ByteBuffer
            .allocateDirect(backgroundColor.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        colorBuffer.put(backgroundColor)
        colorBuffer.position(0)
        GLES20.glUniform4fv(backgroundColorLocation, 1, colorBuffer)
        vertexArray!!.bind()
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_INT, 0)
        GLES20.glUseProgram(0)
    }

    fun getColor(): Int {
        return color
    }

    fun getWidth(): Int {
        return canvas.viewHeight
    }

    fun getHeight(): Int {
        return canvas.viewHeight
    }

    fun initialize() {
        reset()
        initProgram(canvas.context)
        vertexArray = VertexArray()
    }

    private fun reset() {
        vertexArray = null
        vertexBuffer = 0
        indexBuffer = 0
        matrix = null
    }

    fun setColor(color: Int) {
        this.color = color
        // Each channel from 0 to 255 is scaled to the range 0 to 1. For example, a red of 128
        // gives 128/255 ≈ 0.502.
        backgroundColor[0] = Color.red(color) / 255f
        backgroundColor[1] = Color.green(color) / 255f
        backgroundColor[2] = Color.blue(color) / 255f
        backgroundColor[3] = Color.alpha(color) / 255f
    }
}
