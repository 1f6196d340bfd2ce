/*
 * Compresses and decompresses byte arrays in memory with Deflate, extracts a whole ZIP archive
 * into a directory, and packs one file into a new archive. The byte-array methods return null on
 * stream errors. The file methods throw IOException when file access fails. unzip empties its
 * destination first, so it must not be given a directory that holds other data.
 */
package compress

import android.util.Log
import app.media3.FileUtils
import app.logging.TickLogger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Enumeration
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.Inflater
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

object ZipHelper {
    // Compress data using Deflater
    fun compress(data: ByteArray, level: Int, bufferSize: Int): ByteArray? {
        // Empty input gives an empty array without running the Deflater. decompress on that empty
        // array returns null, because the inflater asks for input and never finishes.
        if (data.isEmpty()) {
            return ByteArray(0)
        }
        val deflater: Deflater = Deflater(level)
        deflater.setInput(data)
        // The input length is only the starting capacity, and the stream grows if the output is
        // larger.
        val outputStream = ByteArrayOutputStream(data.size)
        // finish must come before the loop, so that deflate flushes all input and finished
        // eventually becomes true.
        deflater.finish()
        val buffer = ByteArray(bufferSize)
        while (!deflater.finished()) {
            val count: Int = deflater.deflate(buffer)
            outputStream.write(buffer, 0, count)
        }
        // Frees the Deflater's native memory, and the instance cannot be used after this.
        deflater.end()
        try {
            outputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return outputStream.toByteArray()
    }

    // Decompress data using Inflater
    fun decompress(data: ByteArray, bufferSize: Int): ByteArray? {
        val inflater: Inflater = Inflater()
        inflater.setInput(data)
        val outputStream = ByteArrayOutputStream(data.size)
        val buffer = ByteArray(bufferSize)
        try {
            while (!inflater.finished()) {
                val count: Int = inflater.inflate(buffer)
                // Truncated input never reaches the stream end: inflate keeps returning zero.
                if (count == 0 && inflater.needsInput()) throw DataFormatException("truncated input")
                outputStream.write(buffer, 0, count)
            }
            outputStream.close()
        } catch (e: DataFormatException) {
            e.printStackTrace()
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            // Runs on success and on both error paths, freeing the inflater's native memory.
            inflater.end()
        }
        return outputStream.toByteArray()
    }

    @Throws(IOException::class, SecurityException::class)
    /**
     * @param: zipFile:压缩文件
     * @param: destDir:解压目录
     * */
    fun unzip(
        zipFile: File,
        destDir: File
    ): Boolean {
        // Everything already in destDir is deleted. If that fails, the method throws before the
        // archive is even opened.
        if (!FileUtils.deleteRecursively(destDir)) {
            throw IOException("Directory removal failure")
        }
        // 如果解压缩目录不存在，就创建一个新的目录
        FileUtils.makeDirectory(destDir)
        // 打开压缩包
        val archive = ZipFile(zipFile)
        try {
        // Canonical paths resolve "..", "." and symbolic links, so the check below sees where each
        // entry really lands.
        val destRoot = destDir.canonicalPath
        val destPrefix = destRoot + File.separator

        // 遍历压缩包内所有文件和目录
        val entries: Enumeration<*> = archive.entries()
        while (entries.hasMoreElements()) {
            val entry = entries.nextElement() as ZipEntry

            // 拒绝指向解压目录之外的条目
            val entryPath = File(destDir, entry.name).canonicalPath
            // An entry such as "../x" resolves outside destRoot and stops extraction with false,
            // and files written before it stay on disk. The prefix ends in a separator, so a
            // sibling directory such as destDir-other does not match.
            if (entryPath != destRoot && !entryPath.startsWith(destPrefix)) {
                val (tag, caller) = TickLogger.findCaller(Thread.currentThread().stackTrace)
                Log.println(Log.ERROR, tag, "$caller " + "entry outside of target directory: ${entry.name}")
                return false
            }

            // 如果是目录则直接创建
            if (entry.isDirectory) {
                val folder = File(destDir, entry.name)
                FileUtils.makeDirectory(folder)
            } else {
                // 创建输入流，将文件内容从压缩包中读取出来
                val inputStream = archive.getInputStream(entry)

                val outFile = File(destDir,entry.name)

                // 如果文件已经存在，则不再创建它
                if (!outFile.exists()) {
                    // parentFile cannot be null here, because outFile is always built under
                    // destDir.
                    if (!FileUtils.makeDirectory(outFile.parentFile!!)) {
                        val (tag, caller) = TickLogger.findCaller(Thread.currentThread().stackTrace)
                        Log.println(Log.ERROR, tag, "$caller " + "unable to make parent directory of ${outFile.absolutePath}")
                        return false
                    }
                    if (!outFile.createNewFile()) {
                        val (tag, caller) = TickLogger.findCaller(Thread.currentThread().stackTrace)
                        Log.println(Log.ERROR, tag, "$caller " + "unable create ${outFile.absolutePath}")
                        return false
                    }
                }

                // 创建输出流，将文件内容写入到本地文件中
                inputStream.use { FileOutputStream(outFile).use { outputStream ->
                val buffer: ByteArray = ByteArray(1048576)
                var len: Int
                // read returns -1 at the end of the entry. FileOutputStream truncates an existing
                // file, so a later entry with the same name replaces the earlier content.
                while (inputStream.read(buffer).also { len = it } >= 0) {
                    outputStream.write(
                        buffer, 0,
                        len
                    )
                }
                } }
            }
        }
        // Reached only after every entry has been extracted. The finally block still closes the
        // archive on every return or exception.
        return true
        } finally {
            archive.close()
        }
    }
    /**
     * @param sourceFile 待压缩的文件
     * @param zipFile 文件压缩后的输出文件
     */
    @Throws(IOException::class)
    fun zip(sourceFile: File, zipFile: File) {
        // The archive gets one entry named after sourceFile without its directory path. An
        // existing zipFile is overwritten, and use closes the stream, which finishes the archive,
        // even if the copy throws.
        ZipOutputStream(FileOutputStream(zipFile)).use { zipOutputStream ->
            // Add entry to ZIP file
            zipOutputStream.putNextEntry(ZipEntry(sourceFile.name))
            // Copy file content to ZIP file
            FileInputStream(sourceFile).use { inputStream ->
                inputStream.copyTo(zipOutputStream)
            }

            // Close the entry
            zipOutputStream.closeEntry()
        }

    }
}
