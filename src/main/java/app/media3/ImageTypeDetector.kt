/*
 * Identifies image and video formats by comparing a file's leading bytes against fixed signatures
 * at fixed offsets. detectFile and detectStream read the first 12 bytes into a buffer and pass it
 * to detectFromHeader, which tests the signatures in a fixed order and returns the first match.
 * isAnimatedImage builds on detectFile and then reads 32 bytes again to inspect the WebP VP8X
 * flags. All comparisons go through matchesAt, whose length check makes a short header simply fail
 * to match instead of throwing.
 */
package app.media3

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

object ImageTypeDetector {

    /**
     * Both signatures here are compared at offset 0, so a header starting with these bytes is
     * reported as BMP or GIF.
     */
    private val BMP_MAGIC = byteArrayOf('B'.code.toByte(), 'M'.code.toByte())

    private val GIF_MAGIC = byteArrayOf('G'.code.toByte(), 'I'.code.toByte(), 'F'.code.toByte())

    private val PNG_MAGIC =
        byteArrayOf(-119, 80, 78, 71) // 0x89 P N G

    private val TIFF_MAGIC =
        byteArrayOf(73, 73, 42) // II* little-endian

    private val JPEG_MAGIC =
        byteArrayOf(-1, -40, -1) // ff d8 ff

    /**
     * Checked at offset 0, after every other still-image signature.
     */
    private val QOI_MAGIC = byteArrayOf(
        'q'.code.toByte(),
        'o'.code.toByte(),
        'i'.code.toByte(),
        'f'.code.toByte()
    )

    // ===== MP4 / HEIC / MOV / MP4 =====
    private val FTYP_BOX = "ftyp".toByteArray()

    /**
     * Major brands compared at offset 8, right after the ftyp box tag at offset 4.
     */
    private val HEIC_BRANDS = arrayOf(
        "heic".toByteArray(),
        "heix".toByteArray()
    )

    /**
     * Matched at offset 8 as well; in detectFromHeader it gives HEIF, separate from the two HEIC
     * brands.
     */
    private val MIF1_BRAND = "mif1".toByteArray()

    // ===== WebP =====
    private val RIFF_TAG = "RIFF".toByteArray()

    /**
     * Matched at offset 8, after the RIFF tag at 0 and its 4-byte size at 4.
     */
    private val WEBP_TAG = "WEBP".toByteArray()

    /**
     * Matched at offset 12, the tag of the first chunk after the WEBP form type.
     */
    private val VP8X_TAG = "VP8X".toByteArray()


    /**
     * A null file gives null without touching the file system. A caller-supplied buffer must hold
     * at least 12 bytes; a longer one is passed whole to detectFromHeader.
     */
    @Throws(IOException::class)
    fun detectFile(
        file: File?,
        buffer: ByteArray? = null,
        checkMp4ForContainerOnly: Boolean = false
    ): FileType? {
        if (file == null) return null

        FileInputStream(file).use { input ->
            val buf = buffer ?: newHeaderBuffer()
            val header = readHeader(input, buf, 12)
            return detectFromHeader(header, checkMp4ForContainerOnly)
        }
    }

    /**
     * Consumes up to 12 bytes from the stream without resetting or closing it, so the caller must
     * reposition or close it afterwards.
     */
    @Throws(IOException::class)
    fun detectStream(
        stream: InputStream,
        buffer: ByteArray? = null,
        checkMp4ForContainerOnly: Boolean = false
    ): FileType? {
        val buf = buffer ?: newHeaderBuffer()
        val header = readHeader(stream, buf, 12)
        return detectFromHeader(header, checkMp4ForContainerOnly)
    }

    /**
     * The order matters. HEIC and HEIF brands are tested before the generic MP4 checks, so an ftyp
     * header with a heic brand is never reported as MP4. The ftyp container checks come before the
     * still-image signatures, and QuickTime is tested last.
     */
    fun detectFromHeader(
        header: ByteArray,
        checkMp4ForContainerOnly: Boolean = false
    ): FileType? {

        // JPEG
        if (matchesAt(header, JPEG_MAGIC, 0)) return FileType.JPEG

        // HEIC
        if (matchesAt(header, FTYP_BOX, 4)) {
            // Any one of the HEIC brands at offset 8 is enough.
            for (brand in HEIC_BRANDS) {
                if (matchesAt(header, brand, 8)) return FileType.HEIC
            }
        }

        if (matchesAt(header, FTYP_BOX, 4) && matchesAt(header, MIF1_BRAND, 8)) {
            return FileType.HEIF
        }

        // mp4_box
        if (checkMp4ForContainerOnly && hasFtypBox(header)) {
            // 检查品牌，区分 \MOV\
            if (isQuickTime(header)) return FileType.MOV
            else return FileType.MP4
        }

        // Otherwise the brand must appear in isMp4Header's list; an unlisted brand falls through
        // and can still be reported as MOV at the end.
        if (!checkMp4ForContainerOnly && isMp4Header(header)) {
            return FileType.MP4
        }

        // PNG // WEBP
        if (matchesAt(header, PNG_MAGIC, 0)) return FileType.PNG

        // Needs both RIFF at 0 and WEBP at 8, so RIFF containers of other form types don't match
        // here.
        if (matchesAt(header, RIFF_TAG, 0) && matchesAt(header, WEBP_TAG, 8)) {
            return FileType.WEBP
        }

        // GIF
        if (matchesAt(header, GIF_MAGIC, 0)) return FileType.GIF

        // TIFF
        if (matchesAt(header, TIFF_MAGIC, 0)) return FileType.TIFF

        // BMP
        if (matchesAt(header, BMP_MAGIC, 0)) return FileType.BMP

        // QOI
        if (matchesAt(header, QOI_MAGIC, 0)) return FileType.QOI

        // MOV
        if (isQuickTime(header)) return FileType.MOV

        // Reached when no signature matches, including headers too short for every check.
        return null
    }

    /**
     * Opens the file once through detectFile and, for WebP, a second time to read 32 bytes. A
     * missing file gives false rather than an exception from the stream constructor.
     */
    fun isAnimatedImage(file: File): Boolean {
        if (!file.exists()) return false

        val type = detectFile(file)
        if (type == FileType.GIF) {
            return true
        }

        if (type != FileType.WEBP) {
            return false
        }

        // Reads 32 bytes rather than 12 because the VP8X flags byte sits at offset 20.
        val header = ByteArray(32)
        val bytes = FileInputStream(file).use { input -> readHeader(input, header, header.size) }
        // A WebP without a VP8X chunk right after the header fails the tag check and counts as not
        // animated.
        return isAnimatedWebpHeader(bytes)
    }

    /**
     * Offset 20 is the first byte of the VP8X payload: 12 bytes of RIFF header plus the 4-byte
     * chunk tag and the 4-byte chunk size.
     */
    fun isAnimatedWebpHeader(header: ByteArray): Boolean {
        // 最小结构： RIFF + size + WEBP + VP8X
        if (header.size < 21) return false

        // 检查文件头
        if (!matchesAt(header, RIFF_TAG, 0)) return false
        // The checks run in offset order; the size guard above already makes offset 20 readable.
        if (!matchesAt(header, WEBP_TAG, 8)) return false
        if (!matchesAt(header, VP8X_TAG, 12)) return false

        // VP8X flags 在 byte 20
        val flags = header[20].toInt() and 0xFF

        // bit1 (0x02) = animation flag
        return (flags and 0x02) != 0
    }


    /**
     * Checks only the ftyp tag at offset 4; the brand is ignored, so any ftyp container passes.
     */
    private fun hasFtypBox(headerCode: ByteArray): Boolean {
        if (!matchesAt(headerCode, FTYP_HEADER, 4)) {
            return false
        }

        return true
    }

    /**
     * Object initialization finishes before any function can run, so the functions above can read
     * this property.
     */
    private val FTYP_HEADER = "ftyp".toByteArray()


    /**
     * Compares the major brand at bytes 8 to 11 against a fixed list of four-character codes. Some
     * entries test only three bytes: the F4P/F4V and f4v cases ignore byte 11, so for example a
     * brand F4VX still matches.
     */
    private fun isMp4Header(headerCode: ByteArray): Boolean {
        if (!matchesAt(headerCode, FTYP_HEADER, 4)) {
            return false
        }

        // matchesAt above only proves the header has at least 8 bytes, so this check guards the
        // indexing of bytes 8 to 11.
        if (headerCode.size < 12) {
            return false
        }

        if (headerCode[8] == '3'.code.toByte() &&
            headerCode[9] == 'g'.code.toByte() &&
            headerCode[10] == 'p'.code.toByte() &&
            headerCode[11] == '4'.code.toByte()) return true
        if (headerCode[8] == 'C'.code.toByte() &&
            headerCode[9] == 'A'.code.toByte() &&
            headerCode[10] == 'E'.code.toByte() &&
            headerCode[11] == 'P'.code.toByte()) return true
        if (headerCode[8] == 'C'.code.toByte() &&
            headerCode[9] == 'D'.code.toByte() &&
            headerCode[10] == 'e'.code.toByte() &&
            headerCode[11] == 's'.code.toByte()) return true
        if (headerCode[8] == 'F'.code.toByte() &&
            headerCode[9] == '4'.code.toByte() &&
            (headerCode[10] == 'P'.code.toByte() || headerCode[10] == 'V'.code.toByte())) return true
        if (headerCode[8] == 'M'.code.toByte() &&
            headerCode[9] == '4'.code.toByte() &&
            headerCode[10] == 'P'.code.toByte() &&
            headerCode[11] == ' '.code.toByte()) return true
        // Accepts eight combinations: S or X at byte 10, crossed with one of five letters at byte
        // 11 (two of those letters are M and P, so NDSM and NDXP both pass).
        if (headerCode[8] == 'N'.code.toByte() &&
            headerCode[9] == 'D'.code.toByte() &&
            (headerCode[10] == 'S'.code.toByte() || headerCode[10] == 'X'.code.toByte()) &&
            (headerCode[11] == 'C'.code.toByte() ||
                    headerCode[11] == 'H'.code.toByte() ||
                    headerCode[11] == 'M'.code.toByte() ||
                    headerCode[11] == 'P'.code.toByte() ||
                    headerCode[11] == 'S'.code.toByte())) return true
        if ((headerCode[8] == 'a'.code.toByte() &&
                    headerCode[9] == 'v'.code.toByte() &&
                    headerCode[10] == 'c'.code.toByte() &&
                    headerCode[11] == '1'.code.toByte()) ||
            (headerCode[8] == 'c'.code.toByte() &&
                    headerCode[9] == 'a'.code.toByte() &&
                    headerCode[10] == 'q'.code.toByte() &&
                    headerCode[11] == 'v'.code.toByte())
        ) return true
        // Accepts 'da' followed by a digit from 0 to 3 and then 'a' or 'b', or followed by 'sh';
        // so da2b passes and da4a does not.
        if (headerCode[8] == 'd'.code.toByte() &&
            headerCode[9] == 'a'.code.toByte() &&
            (
                    (headerCode[10] == '0'.code.toByte() &&
                            (headerCode[11] == 'a'.code.toByte() || headerCode[11] == 'b'.code.toByte())) ||
                            (headerCode[10] == '1'.code.toByte() &&
                                    (headerCode[11] == 'a'.code.toByte() || headerCode[11] == 'b'.code.toByte())) ||
                            (headerCode[10] == '2'.code.toByte() &&
                                    (headerCode[11] == 'a'.code.toByte() || headerCode[11] == 'b'.code.toByte())) ||
                            (headerCode[10] == '3'.code.toByte() &&
                                    (headerCode[11] == 'a'.code.toByte() || headerCode[11] == 'b'.code.toByte())) ||
                            (headerCode[10] == 's'.code.toByte() &&
                                    headerCode[11] == 'h'.code.toByte())
                    )
        ) return true
        if (headerCode[8] == 'f'.code.toByte() &&
            headerCode[9] == '4'.code.toByte() &&
            headerCode[10] == 'v'.code.toByte()) return true
        if (headerCode[8] == 'i'.code.toByte() &&
            headerCode[9] == 's'.code.toByte() &&
            headerCode[10] == 'o'.code.toByte() &&
            (headerCode[11] == '2'.code.toByte() ||
                    headerCode[11] == 'm'.code.toByte())) return true
        if (headerCode[8] == 'm'.code.toByte() &&
            ((headerCode[9] == 'm'.code.toByte() &&
                    headerCode[10] == 'p'.code.toByte() &&
                    headerCode[11] == '4'.code.toByte()) ||
                    (headerCode[9] == 'o'.code.toByte() &&
                            headerCode[10] == 'b'.code.toByte() &&
                            headerCode[11] == 'i'.code.toByte()))
        ) return true
        // Accepts mp21, mp41, mp42, mp71, mp7b and mp7t.
        if (headerCode[8] == 'm'.code.toByte() &&
            headerCode[9] == 'p'.code.toByte() &&
            ((headerCode[10] == '2'.code.toByte() &&
                    headerCode[11] == '1'.code.toByte()) ||
                    (headerCode[10] == '4'.code.toByte() &&
                            (headerCode[11] == '1'.code.toByte() ||
                                    headerCode[11] == '2'.code.toByte())) ||
                    (headerCode[10] == '7'.code.toByte() &&
                            (headerCode[11] == '1'.code.toByte() ||
                                    headerCode[11] == 'b'.code.toByte() ||
                                    headerCode[11] == 't'.code.toByte())))
        ) return true
        return false
    }

    /**
     * Uses the same brand slot as isMp4Header. The mqt and qt entries are prefix matches: a brand
     * starting with qt, such as qt followed by two spaces, passes on its first two bytes alone.
     */
    private fun isQuickTime(headerCode: ByteArray): Boolean {
        if (!matchesAt(headerCode, FTYP_HEADER, 4)) {
            return false
        }

        // Same guard as in isMp4Header: the ftyp match proves only 8 bytes.
        if (headerCode.size < 12) {
            return false
        }

        if ((headerCode[8] == 'M'.code.toByte() &&
                    headerCode[9] == 'P'.code.toByte() &&
                    headerCode[10] == 'P'.code.toByte() &&
                    headerCode[11] == 'I'.code.toByte()) ||
            (headerCode[8] == 'm'.code.toByte() &&
                    headerCode[9] == 'q'.code.toByte() &&
                    headerCode[10] == 't'.code.toByte())
        ) return true

        // Accepts odcf, opf2 and opx2.
        if (headerCode[8] == 'o'.code.toByte() &&
            ((headerCode[9] == 'd'.code.toByte() &&
                    headerCode[10] == 'c'.code.toByte() &&
                    headerCode[11] == 'f'.code.toByte()) ||
                    (headerCode[9] == 'p'.code.toByte() &&
                            ((headerCode[10] == 'f'.code.toByte() &&
                                    headerCode[11] == '2'.code.toByte()) ||
                                    (headerCode[10] == 'x'.code.toByte() &&
                                            headerCode[11] == '2'.code.toByte()))))
        ) return true

        if ((headerCode[8] == 'p'.code.toByte() &&
                    headerCode[9] == 'a'.code.toByte() &&
                    headerCode[10] == 'n'.code.toByte() &&
                    headerCode[11] == 'a'.code.toByte()) ||
            (headerCode[8] == 'q'.code.toByte() &&
                    headerCode[9] == 't'.code.toByte())
        ) return true

        return false
    }

    /**
     * Reads up to readCount bytes into the buffer starting at index 0. It returns the same array
     * it was given, so callers see the whole buffer, including any length beyond readCount.
     */
    @Throws(IOException::class)
    private fun readHeader(stream: InputStream, buffer: ByteArray, readCount: Int): ByteArray {
        stream.read(buffer, 0, readCount)
        return buffer
    }

    private fun newHeaderBuffer(): ByteArray {
        // Twelve bytes cover the deepest detectFromHeader check, the brand or form type at offsets
        // 8 to 11.
        return ByteArray(12)
    }

    /**
     * Fails instead of throwing when the pattern would run past the end of the source. For
     * example, an 8-byte header can match ftyp at offset 4 (4 + 4 = 8), but never WEBP at offset
     * 8, which needs 12 bytes.
     */
    private fun matchesAt(source: ByteArray, another: ByteArray, sourceOffset: Int): Boolean {
        if (source.size < another.size + sourceOffset) return false
        for (i in another.indices) {
            if (source[sourceOffset + i] != another[i]) return false
        }
        return true
    }
}
