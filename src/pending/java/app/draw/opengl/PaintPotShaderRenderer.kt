/*
 * Draws a textured quad through the paint_pot shaders, sampling two bitmaps and passing a center
 * point and a progress value as uniforms. initGl must run first, with a current GL context, to
 * build the program, the uniform locations, the mesh buffers and two texture names. setBitmap,
 * setOriginBitmap, setCenter and setProgress then store state that onDraw uploads on each frame.
 * onDraw does nothing until both bitmaps are set, and release frees the GL objects and recycles
 * both bitmaps.
 */
package app.draw.opengl

import android.graphics.Bitmap
import android.graphics.PointF
import android.opengl.GLES20
import android.opengl.GLUtils
import android.opengl.Matrix
import app.gl.VertexArray
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PaintPotShaderRenderer(canvas: CanvasController) : BrushLayer(canvas) {
    private val canvas5 = canvas
    private var mesh = VertexArray()
    /**
     * The four corners of the quad in clip space, given as x, y, z: bottom-left, top-left,
     * top-right, bottom-right.
     */
    private var vertices =
        floatArrayOf(
            -1.0f,
            -1.0f,
            0.0f,
            -1.0f,
            1.0f,
            0.0f,
            1.0f,
            1.0f,
            0.0f,
            1.0f,
            -1.0f,
            0.0f
        )
    /**
     * One u, v pair per corner in the same order. v is 1 at the bottom corners because GLUtils
     * uploads the bitmap's top row at v = 0, so the image appears upright.
     */
    private var texCoords =
        floatArrayOf(
            0.0f,
            1.0f,
            0.0f,
            0.0f,
            1.0f,
            0.0f,
            1.0f,
            1.0f
        )
    /**
     * Two triangles cover the quad: 2-1-0 (top-right, top-left, bottom-left) and 0-3-2.
     */
    private var indices =
        intArrayOf(
            2, 1, 0, 0, 3, 2
        )
    private var textureMapLocation = 0
    private var originTextureMapLocation = 0
    private var centerLocation = 0
    private var progressLocation = 0
    private var projectionMatrixLocation = 0
    private var center = PointF(0.0f, 0.0f)
    /**
     * Slot 0 holds textureBitmap and slot 1 holds originBitmap; both stay zero until initGl
     * generates them.
     */
    private var textureIds = IntArray(2)
    private var projectionMatrix = FloatArray(4 * 4)
    private var originBitmap: Bitmap? = null
    private var textureBitmap: Bitmap? = null
    private var progress = 0f

    override fun fragmentShaderName(): String {
        return "paint_pot_shader.frag"
    }

    /**
     * The renderer owns the bitmaps it was given and recycles both here, so callers must not use
     * them afterwards.
     */
    override fun release() {
        super.release()
        mesh.release()
        GLES20.glDeleteTextures(2, textureIds, 0)
        textureBitmap?.recycle()
        textureBitmap = null
        originBitmap?.recycle()
        originBitmap = null
    }

    override fun vertexShaderName(): String {
        return "paint_pot_shader.vert"
    }

    override fun onDraw() {
        // Both bitmaps are required; if either is missing, the frame is skipped without even
        // clearing.
        val textureBitmap = textureBitmap ?: return
        val originTextureBitmap = originBitmap ?: return

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        GLES20.glUseProgram(program)

        // bind textureMap to gl
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // Unit 0 feeds textureMap and unit 1 feeds originTextureMap below, so each glUniform1i
        // value must match its unit number.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0])
        GLES20.glUniform1i(textureMapLocation, 0)
        // An alignment of 1 lets rows of any width upload without padding. Both bitmaps are
        // uploaded again on every frame, so a bitmap passed to a setter shows on the next draw.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureBitmap, 0)
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR
        )

        // bind originTextureMap to gl
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1])
        GLES20.glUniform1i(originTextureMapLocation, 1)
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, originTextureBitmap, 0)
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR
        )

        // 更新蔓延区域的进度
        GLES20.glUniform1f(progressLocation, progress)

        // bind center to gl
        val buffer = ByteBuffer.allocateDirect(8)
        // Two floats take 8 bytes, and GL expects native byte order. position(0) rewinds the
        // buffer after the put so GL reads from the start.
        buffer.order(ByteOrder.nativeOrder())
        val fb = buffer.asFloatBuffer()
        fb.put(floatArrayOf(center.x, center.y))
        fb.position(0)
        GLES20.glUniform2fv(centerLocation, 1, fb)

        // bind projectionMatrix to gl
        val b = ByteBuffer.allocateDirect(projectionMatrix.size * 4)
        // Sixteen floats of 4 bytes each, prepared the same way as the center buffer.
        b.order(ByteOrder.nativeOrder())
        val p = b.asFloatBuffer()
        p.put(projectionMatrix)
        p.position(0)
        // android.opengl.Matrix builds the matrix in column-major order, so no transpose is
        // requested.
        GLES20.glUniformMatrix4fv(projectionMatrixLocation, 1, false, p)

        mesh.bind()

        // Draws all 6 indices, that is both triangles, from offset 0 of the bound index buffer.
        GLES20.glDrawElements(
            GLES20.GL_TRIANGLES, indices.size, GLES20.GL_UNSIGNED_INT, 0
        )

        // This unbinds only the texture on the last active unit, GL_TEXTURE1, and then the
        // program.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glUseProgram(0)

    }

    /**
     * The projection is rebuilt on each call so the quad keeps the bitmap's aspect ratio. A
     * 200x100 bitmap scales y by 0.5, a 100x200 bitmap scales x by 0.5, and a square bitmap keeps
     * the identity matrix.
     */
    fun setBitmap(bitmap: Bitmap) {
        this.textureBitmap = bitmap
        Matrix.setIdentityM(projectionMatrix, 0)
        if (bitmap.width > bitmap.height) {
            Matrix.scaleM(
                projectionMatrix, 0, 1f,
                bitmap.height.toFloat() / bitmap.width.toFloat(), 1f
            )
        } else if (bitmap.height > bitmap.width) {
            Matrix.scaleM(
                projectionMatrix, 0,
                bitmap.width.toFloat() / bitmap.height.toFloat(), 1f, 1f
            )
        }
    }

    fun setCenter(center: PointF) {
        // y is stored flipped as 1 - y, so the point (0.3, 0.25) becomes (0.3, 0.75). The existing
        // PointF is updated in place, and the caller's object is not kept.
        this.center.set(center.x, 1 - center.y)
    }

    fun setOriginBitmap(bitmap: Bitmap) {
        this.originBitmap = bitmap
    }

    fun setProgress(progress: Float) {
        this.progress = progress
    }

    /**
     * The uniform names must match the shader files; otherwise glGetUniformLocation returns -1,
     * and GL silently ignores uniform updates at that location.
     */
    fun initGl() {
        initProgram(canvas5.context)
        textureMapLocation =
            GLES20.glGetUniformLocation(program, "textureMap")
        originTextureMapLocation =
            GLES20.glGetUniformLocation(program, "originTextureMap")
        centerLocation =
            GLES20.glGetUniformLocation(program, "center")
        progressLocation =
            GLES20.glGetUniformLocation(program, "progress")
        projectionMatrixLocation =
            GLES20.glGetUniformLocation(program, "projectionMatrix")

        // 顶点
        mesh.addVertexBuffer3D(
            vertices, vertices.size / 3, 0, GLES20.GL_STATIC_DRAW
        )
        // 纹理坐标
        mesh.addVertexBuffer2D(
            texCoords, texCoords.size / 2, 1, GLES20.GL_STATIC_DRAW
        )
        // 指向绘制多个三角形和其他图形顶点的顶点索引数
        mesh.setIndexBuffer(indices, indices.size)
        // 生成纹理
        GLES20.glGenTextures(2, textureIds, 0)
    }
}
