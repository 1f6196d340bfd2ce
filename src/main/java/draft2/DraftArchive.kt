/*
 * Packs a stored draft into one archive file, unpacks such an archive into a draft directory, and
 * checks whether a draft's stored data can still be edited. Export writes a header into a
 * temporary file in the cache directory, then one entry per draft file, then zips that file to the
 * target. Each entry is a 4-byte big-endian name length, the UTF-8 name (a path relative to the
 * draft directory), a 4-byte big-endian data length, then the data. Import unzips into a temporary
 * directory, requires exactly one file, reads its header, then reads entries until the byte count
 * reaches the file length, writing each one under the draft directory. Header reading and writing
 * use the signature and version fields of the shared companion instance.
 */
package draft2

import android.content.Context
import android.graphics.Bitmap
import app.codec.BinaryCodec
import app.logging.TickLogger
import app.media3.FileType
import app.media3.ImageTypeDetector
import app.util.isPackedType
import app.util.unpack
import brush.BrushPresets
import com.netease.huajia.draw.proto.model.BrushModel
import com.netease.huajia.draw.proto.model.DrawModel
import com.netease.huajia.draw_base.draft.InvalidFileFormatException
import com.netease.huajia.draw_base.draft.VersionNotSupportException
import com.netease.huajia.draw_base.jni.QOIImage
import compress.ZipHelper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipException

/**
 * 打包格式如下（普通草稿）
 * Header                           2byte   hj
 * [version]                        2byte   00 01
 * Entry paint.dat                  n byte
 * Entry brush.dat                  n byte
 * Entry cover                      n byte
 * Entry info                       n byte
 * [Entry layers]                   n byte  #layers ( QOI 图层转为 png )
 * [Entry textures]                 n byte  #texture
 *
 * Entry: name(filePath)4byte + #name(filePath) + data4byte + #data
 *
 *
 * 绘画过程
 * Header                           3byte   hjp
 * [version]                        2byte   00 01
 * Entry paint.dat                  n byte
 * Entry brush.dat                  n byte
 * Entry cover                      n byte
 * Entry info                       n byte
 * [Entry textures]                 n byte  #texture
 */
class DraftArchive private constructor() {

    // 包内数据操作
    open class DraftEntry {
        /**
         * Running count of bytes this entry has consumed. After readEntry it equals 4 + name
         * length + 4 + data length, e.g. name "info" (4 bytes) with 10 data bytes gives 22; the
         * import loop adds this to its stream offset.
         */
        var position = 0L
            private set
        var name: String? = null
            private set
        var data: ByteArray? = null
            private set

        private var dataLength = 0

        /**
         * Assembles four bytes high byte first, masking each with 0xFF so bytes above 0x7F are not
         * sign-extended; bytes 00 00 01 02 give 258.
         */
        private fun readInt(inputStream: FileInputStream): Int {
            val tmpBuf = ByteArray(4)
            inputStream.read(tmpBuf)
            // big-endian mode
            return tmpBuf[0].toInt() and 0xFF shl 24 or
                    (tmpBuf[1].toInt() and 0xFF shl 16) or
                    (tmpBuf[2].toInt() and 0xFF shl 8) or
                    (tmpBuf[3].toInt() and 0xFF)
        }

        /**
         * Inverse of readInt: 258 is written as 00 00 01 02.
         */
        private fun writeInt(outputStream: FileOutputStream, value: Int) {
            val tmpBuf = byteArrayOf(
                (value shr 24 and 0xff).toByte(),
                (value shr 16 and 0xff).toByte(),
                (value shr 8 and 0xff).toByte(),
                (value shr 0 and 0xff).toByte()
            )
            outputStream.write(tmpBuf)
        }

        /**
         * On the stream the data length and data follow the name, so this must run after readName.
         * A negative length or a short read is rejected; otherwise position grows by 4 plus the
         * data length.
         */
        protected fun readData(inputStream: FileInputStream) {
            dataLength = readInt(inputStream)
            position += 4
            if (dataLength < 0) {
                throw InvalidFileFormatException("数据长度不正确 dataLength:$dataLength")
            }
            data = ByteArray(dataLength)
            val readDataLength = inputStream.read(data)
            if (readDataLength < dataLength) {
                throw InvalidFileFormatException("数据内容缺失 expectDataLength:$dataLength readDataLength:$readDataLength")
            }
            position += dataLength
            TickLogger
        }

        /**
         * The name is decoded as UTF-8 before the short-read check, so it is already set when the
         * exception is thrown.
         */
        protected fun readName(inputStream: FileInputStream) {
            val nameDataLength = readInt(inputStream)
            position += 4
            if (nameDataLength < 0) {
                throw InvalidFileFormatException("名字长度不正确 nameDataLength:$nameDataLength")
            }
            val data = ByteArray(nameDataLength)
            val readDataLength = inputStream.read(data)
            name = String(data, Charsets.UTF_8)
            TickLogger
            if (readDataLength < nameDataLength) {
                throw InvalidFileFormatException("数据内容缺失 expectDataLength:$nameDataLength readDataLength:$readDataLength")
            }
            position += nameDataLength
        }

        /**
         * Keeps the written array as this entry's data and writes the length prefix before the
         * bytes, mirroring readData.
         */
        protected fun writeData(outputStream: FileOutputStream, paintData: ByteArray) {
            data = paintData
            dataLength = paintData.size
            writeInt(outputStream, dataLength)
            outputStream.write(data)
            TickLogger
        }

        /**
         * The prefix is the UTF-8 byte count, not the character count, so non-ASCII names
         * round-trip through readName.
         */
        protected fun writeName(outputStream: FileOutputStream, name: String) {
            val data = name.toByteArray(Charsets.UTF_8)
            writeInt(outputStream, data.size)
            outputStream.write(data)
        }
    }

    // 解析包格式头
    class DraftHeader(private val paintProcess: Boolean) {
        /**
         * Painting-process archives use a 3-byte signature and plain drafts a 2-byte one, matching
         * paintSignature and plainSignature.
         */
        private val signature = ByteArray(if (paintProcess) 3 else 2)
        private val version = ByteArray(2)

        /**
         * First byte is the high byte, second the low byte; 00 01 gives 1.
         */
        private fun parseVersion(): Int {
            return version[0].toInt() shl 8 or version[1].toInt()
        }

        /**
         * Returns the header byte count, 5 for painting-process and 4 for plain archives, which
         * import uses as its starting offset. Version 0 is rejected; a version above this build's
         * version of the same kind is unsupported, e.g. stored 00 02 against 00 01 gives 2 > 1.
         */
        fun readHeader(inputStream: FileInputStream): Int {
            inputStream.read(signature)
            if (paintProcess && !signature.contentEquals(instance.paintSignature)) {
                throw InvalidFileFormatException("文件签名不正确")
            } else if (!paintProcess && !signature.contentEquals(instance.plainSignature)) {
                throw InvalidFileFormatException("文件签名不正确")
            } else {
                inputStream.read(version)
                val numericVersion = parseVersion()
                if (numericVersion <= 0) {
                    throw InvalidFileFormatException("文件版本号不正确")
                }
                if (paintProcess) {
                    if (numericVersion > (instance.paintVersion[0].toInt() shl 8 or instance.paintVersion[1].toInt())) {
                        throw VersionNotSupportException("当前版本不支持")
                    }
                } else {
                    if (numericVersion > (instance.plainVersion[0].toInt() shl 8 or instance.plainVersion[1].toInt())) {
                        throw VersionNotSupportException("当前版本不支持")
                    }
                }
            }
            return signature.size + version.size
        }

        /**
         * Writes the same bytes readHeader checks, so an archive is only readable with the same
         * paintProcess flag it was written with.
         */
        fun writeHeader(outputStream: FileOutputStream) {
            if (paintProcess) {
                outputStream.write(instance.paintSignature)
                outputStream.write(instance.paintVersion)
            } else {
                outputStream.write(instance.plainSignature)
                outputStream.write(instance.plainVersion)
            }
        }
    }

    /**
     * Create one instance per entry: position accumulates across reads, so reusing an instance
     * would report running totals instead of one entry's size.
     */
    class DraftEntryCodec : DraftEntry() {
        fun readEntry(inputStream: FileInputStream): Long {
            readName(inputStream)
            readData(inputStream)
            return position
        }

        /**
         * Null data means the source file was missing, so nothing is written, not even the name,
         * and the entry is simply absent from the archive.
         */
        fun writeEntry(outputStream: FileOutputStream, data: ByteArray?, name: String) {
            if (data == null) {
                return
            }
            writeName(outputStream, name)
            writeData(outputStream, data)
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops a sibling from matching: dir /a/d and file /a/d2/x give "/a/d2/x" vs "/a/d/", which
     * fails; the directory itself also fails.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val basePath = dir.canonicalPath
        val targetPath = file.canonicalPath
        return targetPath.startsWith(basePath + File.separator)
    }

    /**
     * Null for a null or nonexistent file, which writeEntry treats as "skip this entry".
     */
    private fun readFileBytes(file: File?): ByteArray? {
        return if (file != null && file.exists()) file.readBytes() else null
    }

    /**
     * Creates parent directories first so nested entry names such as a layer path recreate their
     * subfolders; an IOException is rethrown as InvalidFileFormatException.
     */
    private fun writeFile(file: File?, data: ByteArray?) {
        if (file == null || data == null) return
        file.parentFile?.mkdirs()
        val logger = TickLogger
        try {
            FileOutputStream(file).use { out ->
                out.write(data)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            throw InvalidFileFormatException("写入文件失败")
        }
    }

    /**
     * 导出草稿
     * file: 目标文件
     */
    @Throws(IOException::class)
    fun exportDraft(
        context: Context,
        draftId: String,
        file: File,
        exportPaintingProcessDraft: Boolean = false
    ) {
        val storage = DraftStorage(context, draftId)

        file.parentFile?.mkdirs()


        // Temporary stream file named by draft id; the finally block deletes it whether or not
        // zipping succeeds.
        val tempFile = File(context.cacheDir.absolutePath + File.separator + draftId)

        try {
        FileOutputStream(tempFile).use { outputStream ->
            DraftHeader(exportPaintingProcessDraft).writeHeader(outputStream)

            // Fixed entries come first in this order; import writes each entry by its name, so it
            // does not rely on the order.
            DraftEntryCodec().writeEntry(outputStream, readFileBytes(storage.paintFile), "paint.dat")
            DraftEntryCodec().writeEntry(outputStream, readFileBytes(storage.brushFile), "brush.dat")
            DraftEntryCodec().writeEntry(outputStream, readFileBytes(storage.coverFile), "cover")
            DraftEntryCodec().writeEntry(outputStream, readFileBytes(storage.infoFile), "info")

            // Layer images are only packed for plain drafts; painting-process archives carry no
            // layer entries.
            if (!exportPaintingProcessDraft) {
                val layersDir = storage.layersDir
                val layerFiles = layersDir?.listFiles()
                // The draft directory is only looked up when the layer listing succeeded; it is
                // the base for relative entry names.
                val draftDir = layerFiles?.let { storage.draftDir }
                if (layerFiles != null && draftDir != null) {
                    val paintDataSnapshot = storage.readPaintData()
                    val layerInfoSnapshot = paintDataSnapshot?.layerInfoList
                    // 普通草稿保存图层为 Bitmap
                    for (layerFile in layerFiles) {
                        // When the paint data lists layers, files whose name matches no layer id
                        // are skipped; if paint data is missing or its layer list is empty, every
                        // file in the layers directory is exported.
                        if (!layerInfoSnapshot.isNullOrEmpty() &&
                            layerInfoSnapshot.none { it.id == layerFile.name }
                        ) {
                            continue
                        }
                        // QOI layers are decoded and re-encoded as PNG; a layer that fails to
                        // decode is skipped rather than aborting the export.
                        if (ImageTypeDetector.detectFile(layerFile) == FileType.QOI) {
                            val qoiImage = QOIImage()
                            val bitmap = qoiImage.decodeFromFile(layerFile.absolutePath) ?: continue
                            val bos = ByteArrayOutputStream()
                            bos.use {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                            }
                            val layerPngInfoByteArray = bos.toByteArray()
                            // Relative to the draft directory, so importing under another draft
                            // directory restores the same layout.
                            val layerFileRelativePath = layerFile.relativeTo(draftDir).path
                            DraftEntryCodec().writeEntry(outputStream, layerPngInfoByteArray, layerFileRelativePath)
                        } else {
                            val layerPngInfoByteArray = readFileBytes(layerFile)
                            val layerFileRelativePath = layerFile.relativeTo(draftDir).path
                            DraftEntryCodec().writeEntry(outputStream, layerPngInfoByteArray, layerFileRelativePath)
                        }
                    }
                }
            }

            // Textures are packed for both archive kinds.
            val textureFiles = storage.texturesDir?.listFiles()
            val draftDir = textureFiles?.let { storage.draftDir }
            if (textureFiles != null && draftDir != null) {
                for (textureFile in textureFiles) {
                    val bytes = readFileBytes(textureFile)
                    val texturePath = textureFile.relativeTo(draftDir).path
                    DraftEntryCodec().writeEntry(outputStream, bytes, texturePath)
                }
            }
        }

        // Runs after the use block has closed the stream, so every entry is on disk before
        // zipping.
        ZipHelper.zip(tempFile, file)
        } finally {
            tempFile.delete()
        }
    }

    /**
     * 导入草稿
     * importDraftId: 指定导入的草稿 ID，为 null 时随机生成。
     */
    @Throws(IOException::class)
    fun importDraft(
        context: Context,
        file: File,
        isPaintingProcessDraft: Boolean = false,
        importDraftId: String? = null
    ): String {
        // Without a requested id a fresh one comes from BinaryCodec.randomHexString; a given id
        // reuses that draft's directory, and files with matching names are overwritten.
        val draftId = importDraftId ?: BinaryCodec.randomHexString(16)

        val storage = DraftStorage(context, draftId, isPaintingProcessDraft)
        val dir = storage.draftDir!!
        dir.mkdirs()

        // Temporary extraction directory derived from the draft directory name; removed in the
        // finally block even when parsing fails.
        val unzipDir = File("${context.cacheDir.absolutePath}${File.separator}temp_${dir.name}")
        try {
        // Only ZipException is mapped to a format error; other IO failures propagate as
        // IOException.
        try {
            ZipHelper.unzip(file, unzipDir)
        } catch (e: ZipException) {
            e.printStackTrace()
            throw InvalidFileFormatException("不是zip文件")
        }
        val subFiles = unzipDir.listFiles() ?: emptyArray()
        // Export zips exactly one stream file, so any other count means the archive was not
        // produced by exportDraft.
        if (subFiles.size != 1) {
            throw InvalidFileFormatException("压缩包文件数量不对")
        }
        val subFile = subFiles[0]
        val fileTotalLength = subFile.length()

        FileInputStream(subFile).use { inputStream ->
            var currentPosition: Long = DraftHeader(isPaintingProcessDraft).readHeader(inputStream).toLong()
            // Reads entries until the consumed byte count reaches the file length; each iteration
            // adds the size of one entry.
            while (fileTotalLength - currentPosition > 0) {
                val entry = DraftEntryCodec()
                currentPosition += entry.readEntry(inputStream)
                val targetFile = File(dir.absolutePath + File.separator + entry.name)
                // Rejects entry names that resolve outside the draft directory, e.g. "../other/x",
                // before anything is written.
                if (!isInsideDir(dir, targetFile)) {
                    throw InvalidFileFormatException("文件路径不正确 name:${entry.name}")
                }
                writeFile(targetFile, entry.data)
            }
        }

        } finally {
            unzipDir.deleteRecursively()
        }

        return draftId
    }

    /**
     * 检查当前草稿是否可以继续编辑
     *
     * 兼容目标：
     * - PaintData.ver <= 3
     * - Brush.version <= 1
     * - BrushPresets.Default or Alternate 画笔
     * - PaintMsg.DrawBrushLine.version <= 3
     * - PaintMsg.DrawBrushPoint.version <= 1
     * - PaintMsg.DrawPaintPot.version <= 1
     * - PaintMsg.DrawPaintImage.version <= 1
     */
    @Throws(IOException::class)
    fun isDraftCompatible(context: Context, draftId: String, isPaintingProcessDraft: Boolean = false): Boolean {
        // Returns false as soon as one check fails, true only when all pass.
        val storage = DraftStorage(context, draftId, isPaintingProcessDraft)
        // A draft without readable paint data counts as incompatible.
        val paintData = storage.readPaintData() ?: return false
        if (paintData.ver <= 3) {
            // 仅支持 3 及以下的版本
        } else {
            return false
        }

        // Each message's content is tested against four known types; messages of any other type
        // are not checked.
        for (msg in paintData.paintMsgList) {
            if (msg.content.isPackedType<DrawModel.DrawBrushLine>()) {
                val brushLine = msg.content.unpack<DrawModel.DrawBrushLine>()
                if (brushLine.ver <= 3) {
                } else {
                    return false
                }
            } else if (msg.content.isPackedType<DrawModel.DrawBrushPoint>()) {
                val brushPoint = msg.content.unpack<DrawModel.DrawBrushPoint>()
                if (brushPoint.ver <= 1) {
                } else {
                    return false
                }
            } else if (msg.content.isPackedType<DrawModel.DrawPaintPot>()) {
                val paintPot = msg.content.unpack<DrawModel.DrawPaintPot>()
                if (paintPot.ver <= 1) {
                } else {
                    return false
                }
            } else if (msg.content.isPackedType<DrawModel.DrawPaintImage>()) {
                val paintImage = msg.content.unpack<DrawModel.DrawPaintImage>()
                if (paintImage.ver <= 1) {
                } else {
                    return false
                }
            }
        }
        // Texture paths of the two preset brush lists, used to validate stored brushes.
        val defaultTextures = BrushPresets.defaultBrushes.map { it.brushTexturePath }
        val alternateTextures = BrushPresets.alternateBrushes.map { it.brushTexturePath }

        // Unlike paint data, missing brush data counts as compatible.
        val brushData = storage.readBrushData() ?: return true
        for (brush in brushData.brushList) {
            if (brush.ver > 1) {
                return false
            }
            // DRAW brushes must use a default-preset texture and ERASE brushes an alternate-preset
            // texture; brushes in other modes are only version-checked.
            if (brush.brushMode == BrushModel.BrushMode.DRAW) {
                if (!defaultTextures.contains(brush.texture)) {
                    return false
                }
            } else if (brush.brushMode == BrushModel.BrushMode.ERASE) {
                if (!alternateTextures.contains(brush.texture)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Signature and version bytes written by writeHeader and checked by readHeader; a version here
     * is the highest this code accepts.
     */
    val plainSignature = byteArrayOf('h'.code.toByte(), 'j'.code.toByte())
    val plainVersion = byteArrayOf(0, 1)
    val paintSignature = byteArrayOf('h'.code.toByte(), 'j'.code.toByte(), 'p'.code.toByte())
    val paintVersion = byteArrayOf(0, 1)

    /**
     * The constructor is private, so code outside the class reaches these operations and the
     * header constants through this instance.
     */
    companion object {
        @JvmField
        val instance = DraftArchive()
    }
}
