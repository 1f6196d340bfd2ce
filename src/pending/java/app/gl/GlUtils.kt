/*
 * Helpers for OpenGL ES 3.0 on Android that build shader programs from source, log GL errors under
 * the caller's tag, and read framebuffer pixels into memory or a Bitmap. Shader text from
 * readAssetText can be passed to createProgram, which compiles both stages with compileShader and
 * links them; any failure yields 0. Rows from glReadPixels start at the bottom, so flipVertically
 * reverses them before a Bitmap is filled. readFramebufferBuffer can leave a pixel buffer mapped,
 * which is released with unmapAndDeletePbo once the returned bytes are no longer needed.
 */
package app.gl

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES30
import android.os.Build
import android.util.Log
import app.logging.TickLogger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.nio.ByteOrder

object GlUtils {

	/**
	 * 将 buffer 中的像素按行上下翻转
	 */
	private fun flipVertically(buffer: ByteBuffer, width: Int, height: Int) {
		// Uses four bytes per RGBA pixel. Rows y and height-1-y swap for each y below height/2.
		// For height 5, rows 0↔4 and 1↔3 swap and middle row 2 stays put.
		val rowSize = width * 4
		val pixels = ByteArray(rowSize)
		val otherPixels = ByteArray(rowSize)
		val half = height / 2
		for (y in 0 until half) {
			val start = y * rowSize
			val otherStart = (height - 1 - y) * rowSize

			// 读取整行像素
			buffer.position(start)
			buffer.get(pixels)
			buffer.position(otherStart)
			buffer.get(otherPixels)

			// 写入交换后的行像素
			buffer.position(start)
			buffer.put(otherPixels)
			buffer.position(otherStart)
			buffer.put(pixels)
		}
		// Leaves the position at 0 so the buffer reads from the start.
		buffer.rewind()
	}

	fun readFramebufferBitmap(frameBufferId: Int, width: Int, height: Int): Bitmap {
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBufferId)

		// 创建存储读取数据的缓冲区
		val buffer = ByteBuffer.allocate(width * height * 4).order(ByteOrder.LITTLE_ENDIAN)
		// Reads color attachment 0 of the bound framebuffer as RGBA bytes into the width*height*4
		// byte buffer. The rewind and the flip then put the top row first for the Bitmap.
		GLES30.glReadBuffer(GLES30.GL_COLOR_ATTACHMENT0)
		GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer)
		buffer.rewind()
		val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		flipVertically(buffer, width, height)
		bmp.copyPixelsFromBuffer(buffer)
		// Restores the default framebuffer binding.
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
		return bmp
	}

	/**
	 * Reads the named asset line by line, ending every line with a newline. On an IOException the
	 * trace is printed and the text read so far is returned, which may be empty.
	 */
	fun readAssetText(context: Context, shaderName: String): String {
		val shaderBody = StringBuilder()
		var inputStream: InputStream? = null
		var bufferedReader: BufferedReader? = null
		try {
			inputStream = context.assets.open(shaderName)
			bufferedReader = BufferedReader(InputStreamReader(inputStream))

			var line: String?
			while (bufferedReader.readLine().also { line = it } != null) {
				shaderBody.append(line).append("\n")
			}
			inputStream.close()
		} catch (e: IOException) {
			e.printStackTrace()
		} finally {
			inputStream?.close()
			bufferedReader?.close();
		}
		return shaderBody.toString()
	}

	/**
	 * 创建成功返回id,否则返回0
	 */
	fun compileShader(shaderType: Int, shaderContent: String): Int {
		val shaderId = GLES30.glCreateShader(shaderType)
		if (shaderId != 0) {
			GLES30.glShaderSource(shaderId, shaderContent)
			GLES30.glCompileShader(shaderId)
			val status = IntArray(1)
			GLES30.glGetShaderiv(shaderId, GLES30.GL_COMPILE_STATUS, status, 0)
			// When the compile fails, the info log (if any) is logged under the caller's tag and
			// the shader is deleted, so the caller gets 0 and owns nothing.
			if (status[0] == 0) {
				val infoLen = IntArray(1)
				GLES30.glGetShaderiv(shaderId, GLES30.GL_INFO_LOG_LENGTH, infoLen, 0)
				if (infoLen[0] > 0) {
					val err = GLES30.glGetShaderInfoLog(shaderId)
					val (tag, prefix) = TickLogger.callerTagAndPrefix(Thread.currentThread().stackTrace)
					Log.println(Log.ERROR, tag, "$prefix shader compile failed:$err")
				}
				GLES30.glDeleteShader(shaderId)
				return 0
			}
		} else {
			// glCreateShader returned 0, so any pending GL error is logged and 0 is returned
			// below.
			checkGLError("glCreateShader")
		}
		return shaderId
	}

	fun checkGLError(glOperationName: String): Boolean {
		// glGetError returns one recorded error and clears it, so each call reports at most one.
		// Returns true when an error was found.
		val error = GLES30.glGetError()
		if (error != GLES30.GL_NO_ERROR) {
			val (tag, prefix) = TickLogger.callerTagAndPrefix(Thread.currentThread().stackTrace)
			Log.println(Log.ERROR, tag, "$prefix checkGLError GL operation $glOperationName error:$error")
			return true
		}
		return false
	}

	/**
	 * @return program
	 */
	fun createProgram(vertexShaderContent: String, fragmentShaderContent: String): Int {
		// If the fragment shader then fails, the vertex shader already compiled is deleted so no
		// shader is left behind.
		val vertexShaderId = compileShader(GLES30.GL_VERTEX_SHADER, vertexShaderContent)
		if (vertexShaderId == 0) {
			return 0;
		}
		val fragShaderId = compileShader(GLES30.GL_FRAGMENT_SHADER, fragmentShaderContent)
		if (fragShaderId == 0) {
			GLES30.glDeleteShader(vertexShaderId)
			return 0;
		}
		val programId = GLES30.glCreateProgram()
		if (programId != 0) {
			GLES30.glAttachShader(programId, vertexShaderId)
			checkGLError("glAttachVertexShader")
			GLES30.glAttachShader(programId, fragShaderId)
			checkGLError("glAttachFragmentShader")
			GLES30.glLinkProgram(programId)
			val status = IntArray(1)
			GLES30.glGetProgramiv(programId, GLES30.GL_LINK_STATUS, status, 0)
			// Shaders are detached and deleted right after linking, whether or not the link
			// succeeded; a linked program keeps its compiled code without them.
			GLES30.glDetachShader(programId, vertexShaderId)
			GLES30.glDeleteShader(vertexShaderId)
			GLES30.glDetachShader(programId, fragShaderId)
			GLES30.glDeleteShader(fragShaderId)
			if (status[0] != GLES30.GL_TRUE) {
				val infoLen = IntArray(1)
				GLES30.glGetProgramiv(programId, GLES30.GL_INFO_LOG_LENGTH, infoLen, 0)
				if (infoLen[0] > 0) {
					val err = GLES30.glGetProgramInfoLog(programId)
					val (tag, prefix) = TickLogger.callerTagAndPrefix(Thread.currentThread().stackTrace)
					Log.println(Log.ERROR, tag, "$prefix program link error: $err")
				}
				// A failed link deletes the program and returns 0, the same convention
				// compileShader uses.
				GLES30.glDeleteProgram(programId)
				return 0
			}
		} else {
			checkGLError("glCreateProgram")
		}
		return programId
	}

	fun createBitmapFromBuffer(
		buffer: ByteBuffer,
		width: Int, height: Int,
	): Bitmap {
		val imgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		// Flips the caller's buffer in place and rewinds it, so the buffer is changed. It must
		// hold at least width*height*4 RGBA bytes.
		flipVertically(buffer, width, height)
		imgBitmap.copyPixelsFromBuffer(buffer)
		return imgBitmap
	}

	/**
	 * 读取 framebuffer 返回 Buffer 中的 ByteBuffer, 如果 android 版本不低于 Android 7.0 则使用 PBO
	 *
	 * @param frameBufferId 指定读取的framebuffer,如果设为0则读取默认的framebuffer 屏幕
	 * @return 如果 android 版本不低于 Android 7.0 ，返回的 id 是 PBO 的 id，否则返回的是 frameBufferId；
	 */
	fun readFramebufferBuffer(frameBufferId: Int, width: Int, height: Int): Pair<Int, ByteBuffer> {
		// Below Android 7.0, pixels are read synchronously into a heap buffer and the framebuffer
		// id is returned. No PBO is made, so that id must not be passed to unmapAndDeletePbo.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBufferId)
			val buffer = ByteBuffer.allocate(width * height * 4).order(ByteOrder.LITTLE_ENDIAN)
			GLES30.glReadBuffer(GLES30.GL_COLOR_ATTACHMENT0)
			GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer)
			buffer.rewind()
			GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
			return Pair(frameBufferId, buffer)
		}
		val pbos = IntArray(1)
		GLES30.glGenBuffers(1, pbos, 0)
		val pbo = pbos[0]
		GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbo)
		val totalBytes = width * height * 4

		// Allocates totalBytes of PBO storage with no data. While a PBO is bound to
		// GL_PIXEL_PACK_BUFFER, the last argument of glReadPixels is an offset into it (0 here),
		// not a client pointer.
		GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, totalBytes, null, GLES30.GL_STREAM_READ)
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, frameBufferId)
		GLES30.glReadBuffer(GLES30.GL_COLOR_ATTACHMENT0)
		GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0)
		GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
		// Maps the PBO for reading. If the result is not a ByteBuffer, a zero-filled heap buffer
		// of the same size is returned instead. The PBO stays mapped after it is unbound.
		val mappedBuffer = GLES30.glMapBufferRange(
			GLES30.GL_PIXEL_PACK_BUFFER, 0, totalBytes,
			GLES30.GL_MAP_READ_BIT,
		) as? ByteBuffer ?: ByteBuffer.allocate(totalBytes)
		// Unbind PBO
		GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)

		// Once mappedBuffer is no longer needed, pbo must be passed to unmapAndDeletePbo.
		return Pair(pbo, mappedBuffer)
	}

	fun unmapAndDeletePbo(pbo: Int) {
		// Rebinding is needed because glUnmapBuffer acts on the buffer bound to the target. After
		// unmapping, the mapped ByteBuffer must not be read again.
		GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pbo)
		GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER)
		GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0)
		GLES30.glDeleteBuffers(1, intArrayOf(pbo), 0)
	}
}
