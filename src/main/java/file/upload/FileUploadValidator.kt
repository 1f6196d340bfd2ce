/*
 * Checks a file's size against limits taken from the current Android config's product order
 * settings, and checks a file type's MIME against an allow list.
 */
package file.upload

import app.config.ext.FileSizeLimits
import app.media3.FileType
import app.repository2.ConfigRepository
import com.netease.huajia.core.model.android_config.AndroidConfig

object FileUploadValidator {
    /**
     * A size equal to the limit passes, since the comparison is inclusive.
     */
    fun isWithinLimit(fileSize: Long): Boolean {
        val config = ConfigRepository.androidConfig
        return fileSize <= FileSizeLimits.limitFor(config.productOrderConfig)
    }

    fun isWithinLimitAlt(fileSize: Long): Boolean {
        val config = ConfigRepository.androidConfig
        return fileSize <= FileSizeLimits.altLimitFor(config.productOrderConfig)
    }


    fun isAllowedType(fileType: FileType?): Boolean {
        // A null fileType yields a null MIME, so it passes only if allowedTypes contains null.
        return FileType.allowedTypes.any { it == fileType?.mimeType }
    }

}
