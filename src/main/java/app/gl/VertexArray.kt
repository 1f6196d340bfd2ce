/*
 * Owns one OpenGL ES 3.0 vertex array object along with the vertex buffers and the single index
 * buffer made through it, so one release call deletes them all. The set methods treat a vbo id of
 * 0 as "create". In that case the add methods bind the VAO, upload the floats, record an attribute
 * with 1, 2 or 3 floats per vertex, keep the buffer id and unbind the VAO. A nonzero id goes to
 * the matching update method, which only re-uploads the data. Construction and every call issue GL
 * commands, so they need a GL context current on the calling thread.
 */
package app.gl

import android.opengl.GLES30
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 封装 VAO 及其顶点缓冲、索引缓冲
 */
class VertexArray {
	/**
	 * Generated when the object is constructed. It becomes 0 after release, so a second release
	 * skips the delete.
	 */
	private var vertexArrayId = IntArray(1)
		.apply { GLES30.glGenVertexArrays(1, this, 0) }[0]
	private var indexBuffer = 0;
	/**
	 * Holds the ids of buffers made by the add methods only; release deletes them all in one call.
	 */
	private val vertexBufferIds = mutableListOf<Int>()

	fun bind() {
		GLES30.glBindVertexArray(vertexArrayId)
	}

	/**
	 * Deletes the vertex buffers, the index buffer and the VAO, then clears or zeroes each field,
	 * so a repeated call issues no further deletes.
	 */
	fun release() {
		if (vertexBufferIds.isNotEmpty()) {
			GLES30.glDeleteBuffers(vertexBufferIds.size, vertexBufferIds.toIntArray(), 0)
			vertexBufferIds.clear()
		}
		if (indexBuffer != 0) {
			GLES30.glDeleteBuffers(1, intArrayOf(indexBuffer), 0)
			indexBuffer = 0
		}
		if (vertexArrayId != 0) {
			GLES30.glDeleteVertexArrays(1, intArrayOf(vertexArrayId), 0)
			vertexArrayId = 0
		}
	}

	fun setVertexBuffer1D(
		vbo: Int,
		vertexAttrArray: FloatArray,
		vertexAttrCount: Int, layout: Int,
		usage: Int = GLES30.GL_DYNAMIC_DRAW,
	): Int {
		// A vbo of 0 means there is no buffer yet: a new one is created at layout and its id
		// returned. Otherwise the given buffer is refilled and returned unchanged, and layout is
		// ignored.
		return if (vbo == 0)
			addVertexBuffer1D(vertexAttrArray, vertexAttrCount, layout, usage)
		else {
			updateVertexBuffer1D(
				vbo,
				vertexAttrArray,
				vertexAttrCount,
				usage,
			)
			vbo;
		}
	}

	fun setVertexBuffer2D(
		vbo: Int,
		vertexArray: FloatArray,
		vertexCount: Int, layout: Int,
		usage: Int = GLES30.GL_DYNAMIC_DRAW,
	): Int {
		return if (vbo == 0)
			addVertexBuffer2D(vertexArray, vertexCount, layout, usage)
		else {
			updateVertexBuffer2D(
				vbo,
				vertexArray,
				vertexCount,
				usage,
			);
			vbo
		}
	}

	fun setVertexBuffer3D(
		vbo: Int,
		vertexArray: FloatArray,
		vertexCount: Int, layout: Int,
		usage: Int = GLES30.GL_STATIC_DRAW,
	): Int {
		// Makes the same choice as setVertexBuffer1D, but usage defaults to GL_STATIC_DRAW here
		// rather than GL_DYNAMIC_DRAW.
		return if (vbo == 0)
			addVertexBuffer3D(vertexArray, vertexCount, layout, usage)
		else {
			updateVertexBuffer3D(
				vbo,
				vertexArray,
				vertexCount,
				usage,
			);
			vbo
		}
	}

	/**
	 * Each call generates a new EBO and replaces indexBuffer, deleting the previous one, so release
	 * deletes the current one.
	 */
	fun setIndexBuffer(indexArray: IntArray, indexCount: Int): Int {
		// Binding the VAO first makes the GL_ELEMENT_ARRAY_BUFFER binding below part of its state.
		// The VAO is unbound again before returning.
		bind()
		val ebo = IntArray(1)
			.apply {
				GLES30.glGenBuffers(1, this, 0)
			}[0]
		if (indexBuffer != 0) {
			GLES30.glDeleteBuffers(1, intArrayOf(indexBuffer), 0)
		}
		indexBuffer = ebo
		GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, ebo)
		// A direct buffer in native byte order, as the GL binding reads it. Its position is reset
		// to 0 so the upload starts at the first index.
		val indexBuffer = ByteBuffer
			.allocateDirect(indexArray.size * 4)
			.apply { order(ByteOrder.nativeOrder()) }
			.asIntBuffer()
			.apply {
				put(indexArray)
				position(0)
			}
		// Uploads four bytes per int index, so indexCount 6 gives 24 bytes.
		GLES30.glBufferData(
			GLES30.GL_ELEMENT_ARRAY_BUFFER,
			indexCount * 4,
			indexBuffer,
			GLES30.GL_STATIC_DRAW,
		)
		GLES30.glBindVertexArray(0)
		return ebo;
	}

	/**
	 * 创建并绑定1D buffer,并指定 layout 值，返回 vbo id
	 */
	fun addVertexBuffer1D(
		vertexAttrArray: FloatArray,
		vertexAttrCount: Int, layout: Int,
		usage: Int,
	): Int {
		// The VAO must be bound before glVertexAttribPointer and glEnableVertexAttribArray, so
		// that the attribute setup is stored in it.
		bind()
		val vbo = IntArray(1)
			.apply {
				GLES30.glGenBuffers(1, this, 0)
			}[0]
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo)
		val vertexBuffer = ByteBuffer
			.allocateDirect(vertexAttrArray.size * 4)
			.apply { order(ByteOrder.nativeOrder()) }
			.asFloatBuffer()
			.apply {
				put(vertexAttrArray)
				position(0)
			}
		// The size in bytes is vertexAttrCount * 4, one float per vertex.
		GLES30.glBufferData(
			GLES30.GL_ARRAY_BUFFER, vertexAttrCount * 4,
			vertexBuffer, usage,
		)
		// One float per vertex, tightly packed with a 4-byte stride and offset 0, at attribute
		// location layout.
		GLES30.glVertexAttribPointer(
			layout, 1, GLES30.GL_FLOAT,
			false, 4, 0,
		)
		GLES30.glEnableVertexAttribArray(layout)
		vertexBufferIds.add(vbo)
		GLES30.glBindVertexArray(0)
		return vbo
	}

	fun updateVertexBuffer1D(
		vbo: Int, vertexAttrArray: FloatArray,
		vertexAttrCount: Int, usage: Int,
	) {
		// Does not bind the VAO, because only the buffer contents change; the attribute layout
		// recorded when the buffer was added stays in the VAO. GL_ARRAY_BUFFER is left bound to
		// vbo.
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo)
		val vtxBuffer = ByteBuffer
			.allocateDirect(vertexAttrArray.size * 4)
			.apply { order(ByteOrder.nativeOrder()) }
			.asFloatBuffer()
			.apply {
				put(vertexAttrArray)
				position(0)
			}
		GLES30.glBufferData(
			GLES30.GL_ARRAY_BUFFER, vertexAttrCount * 4,
			vtxBuffer, usage,
		)
	}

	/**
	 * 创建并绑定2D buffer,并指定 layout 值，返回 vbo id
	 */
	fun addVertexBuffer2D(
		vertexArray: FloatArray,
		vertexCount: Int, layout: Int,
		usage: Int,
	): Int {
		bind()
		val vbo = IntArray(1)
			.apply {
				GLES30.glGenBuffers(1, this, 0)
			}[0]
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo)
		val vertexBuffer = ByteBuffer
			.allocateDirect(vertexArray.size * 4)
			.apply { order(ByteOrder.nativeOrder()) }
			.asFloatBuffer()
			.apply {
				put(vertexArray)
				position(0)
			}
		// Two floats per vertex: vertexCount 3 uploads 24 bytes, read with an 8-byte stride.
		GLES30.glBufferData(
			GLES30.GL_ARRAY_BUFFER, vertexCount * 8,
			vertexBuffer, usage,
		)
		GLES30.glVertexAttribPointer(
			layout, 2, GLES30.GL_FLOAT,
			false, 8, 0,
		)
		GLES30.glEnableVertexAttribArray(layout)
		vertexBufferIds.add(vbo)
		GLES30.glBindVertexArray(0)
		return vbo
	}

	fun updateVertexBuffer2D(
		vbo: Int, vertexArray: FloatArray,
		vertexCount: Int, usage: Int,
	) {
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo)
		val vtxBuffer = ByteBuffer
			.allocateDirect(vertexArray.size * 4)
			.apply { order(ByteOrder.nativeOrder()) }
			.asFloatBuffer()
			.apply {
				put(vertexArray)
				position(0)
			}
		GLES30.glBufferData(
			GLES30.GL_ARRAY_BUFFER, vertexCount * 8,
			vtxBuffer, usage,
		)
	}

	/**
	 * 创建并绑定3D buffer,并指定 layout 值，返回 vbo id
	 */
	fun addVertexBuffer3D(
		vertexArray: FloatArray,
		vertexCount: Int, layout: Int,
		usage: Int,
	): Int {
		bind()
		val vbo = IntArray(1)
			.apply {
				GLES30.glGenBuffers(1, this, 0)
			}[0]
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo)
		val vtxBuffer = ByteBuffer
			.allocateDirect(vertexArray.size * 4)
			.apply { order(ByteOrder.nativeOrder()) }
			.asFloatBuffer()
			.apply {
				put(vertexArray)
				position(0)
			}
		// Three floats per vertex at 12 bytes each: vertexCount 4 uploads 48 bytes.
		GLES30.glBufferData(
			GLES30.GL_ARRAY_BUFFER, vertexCount * 12, vtxBuffer,
			usage,
		)
		GLES30.glVertexAttribPointer(
			layout, 3, GLES30.GL_FLOAT,
			false, 12, 0,
		)
		GLES30.glEnableVertexAttribArray(layout)
		vertexBufferIds.add(vbo)
		GLES30.glBindVertexArray(0)
		return vbo
	}

	fun updateVertexBuffer3D(
		vbo: Int, vertexArray: FloatArray,
		vertexCount: Int, usage: Int,
	) {
		GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo)
		val vtxBuffer = ByteBuffer
			.allocateDirect(vertexArray.size * 4)
			.apply { order(ByteOrder.nativeOrder()) }
			.asFloatBuffer()
			.apply {
				put(vertexArray)
				position(0)
			}
		// glBufferData re-specifies the whole store, so the buffer may change size. vertexCount 4
		// again gives 48 bytes.
		GLES30.glBufferData(
			GLES30.GL_ARRAY_BUFFER, vertexCount * 12,
			vtxBuffer, usage,
		)
	}
}
