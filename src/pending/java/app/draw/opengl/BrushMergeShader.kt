/*
 * Merges a brush stroke texture into a destination texture as a brush layer. It draws one
 * full-screen quad whose shader applies erase, alpha lock, brush alpha and an optional clip
 * region. initialize creates the vertex array, compiles the program, uploads the quad and caches
 * the uniform locations, and it must run before onDraw or release. The setters only store flags
 * and texture ids. onDraw sends all of them as uniforms each time it runs and skips drawing until
 * both source and destination textures are set.
 */
package app.draw.opengl

import android.opengl.GLES11Ext
import android.opengl.GLES20
import app.gl.VertexArray

class BrushMergeShader(private val brushCanvas: BrushCanvas) : BrushLayer(brushCanvas) {
    private lateinit var vertexArray: VertexArray
    private var srcTexture: Int? = null
    private var dstTexture: Int? = null
    private var erase = false
    private var alphaLock = false
    private var clipToRegion = false
    /**
     * Texture id 0 is GL's default texture. It is still bound on unit 2 when clipToRegion is off.
     */
    private var clipRegionTexture = 0
    private val vertices = floatArrayOf(-1.0f, -1.0f, 0.0f,
        -1.0f, 1.0f, 0.0f,
        1.0f, 1.0f, 0.0f,
        1.0f, -1.0f, 0.0f)
    private val uvs = floatArrayOf(0.0f, 0.0f,
        0.0f, 1.0f,
        1.0f, 1.0f,
        1.0f, 0.0f)
    /**
     * Two triangles over corners 2-1-0 and 0-3-2 give six indices in all, drawn as unsigned ints.
     */
    private val indices = intArrayOf(2, 1, 0, 0, 3, 2)
    private var srcLocation = -1
    private var dstLocation = -1
    private var eraseLocation = -1
    private var brushAlphaLocation = -1
    private var alphaLockLocation = -1
    private var clipToRegionLocation = -1
    private var clipRegionLocation = -1
    private var brushAlpha = 1.0f

    override fun fragmentShaderName(): String {
        return "brush_merge_shader.frag"
    }

    override fun release() {
        super.release()
        vertexArray.release()
    }

    override fun vertexShaderName(): String {
        return "brush_merge_shader.vert"
    }

    override fun onDraw() {
        // Without both textures nothing is cleared or drawn, so the bound framebuffer keeps its
        // previous content.
        if(srcTexture == null || dstTexture == null) {
            return
        }
        GLES20.glClearColor(0f, 0f, 0f, 0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTexture!!)
        GLES20.glUniform1i(srcLocation, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dstTexture!!)
        GLES20.glUniform1i(dstLocation, 1)
        // Booleans reach the shader as ints, 1 for true and 0 for false, because they are set
        // through glUniform1i.
        GLES20.glUniform1i(eraseLocation, if(erase) 1 else 0)
        GLES20.glUniform1i(alphaLockLocation, if(alphaLock) 1 else 0)
        GLES20.glUniform1f(brushAlphaLocation, brushAlpha)
        GLES20.glUniform1i(clipToRegionLocation, if(clipToRegion) 1 else 0)
        // The clip region is an external (OES) texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, clipRegionTexture)
        // A sampler uniform takes the texture unit number, 2 here, not the texture id.
        GLES20.glUniform1i(clipRegionLocation, 2)
        vertexArray.bind()
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.size, GLES20.GL_UNSIGNED_INT, 0)
        // Unit 2 is active after the clip region bind, so this clears unit 2's 2D binding. Units 0
        // and 1 keep the source and destination textures.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        GLES20.glUseProgram(0)
    }

    fun initialize() {
        // The vertex array is created before the program here. Both must exist before the buffers
        // are added and the locations are looked up.
        vertexArray = VertexArray()
        initProgram(brushCanvas.context)
        vertexArray.addVertexBuffer3D(vertices, vertices.size / 3, 0, GLES20.GL_STATIC_DRAW)
        vertexArray.addVertexBuffer2D(uvs, uvs.size / 2, 1, GLES20.GL_STATIC_DRAW)
        vertexArray.setIndexBuffer(indices, indices.size)
        srcLocation = GLES20.glGetUniformLocation(program, "srcTextureMap")
        dstLocation = GLES20.glGetUniformLocation(program, "dstTextureMap")
        eraseLocation = GLES20.glGetUniformLocation(program, "isErase")
        brushAlphaLocation = GLES20.glGetUniformLocation(program, "brushAlpha")
        alphaLockLocation = GLES20.glGetUniformLocation(program, "alphaLock")
        clipToRegionLocation = GLES20.glGetUniformLocation(program, "clipToRegion")
        clipRegionLocation = GLES20.glGetUniformLocation(program, "clipRegionTextureMap")
    }

    fun setAlphaLock(lock: Boolean) {
        alphaLock = lock
    }

    /**
     * The value is stored as given and sent through glUniform1f at the next onDraw.
     */
    fun setBrushAlpha(alpha: Float) {
        brushAlpha = alpha
    }

    fun setClipRegionTexture(textureId: Int) {
        clipRegionTexture = textureId
    }

    fun setClipToRegion(clip: Boolean) {
        clipToRegion = clip
    }

    fun setDstTexture(texture: Int) {
        dstTexture = texture
    }

    fun setErase(erase: Boolean) {
        this.erase = erase
    }

    fun setSrcTexture(texture: Int) {
        srcTexture = texture
    }
}
