/*
 * Saves a file, a byte array, or content produced on demand into the main downloads directory
 * through FileSaver. When FileSaver reports legacy storage, each public method first asks for read
 * and write storage permission and suspends in awaitPermission until PermissionHelper reports the
 * result. A refusal makes the method return null without writing. A grant runs the optional
 * onPermissionGranted callback inside awaitMain, and then the content is produced and written
 * inside awaitDefault. The never-ask outcome reaches the caller as a PermissionNeverAskException.
 */
package app.storage.album

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import androidx.fragment.app.FragmentActivity
import app.device.DownloadPath
import app.ext2.awaitDefault
import app.ext2.awaitMain
import app.media3.FileUtils
import app.permission.PermissionHelper
import com.netease.huajia.R
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import filesaver.FileSaver
import filesaver.SaveResult
import filesaver.SaveSource
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object MediaSaver {
    /**
     * Returns FileSaver's result, or null when permission is refused. A
     * PermissionNeverAskException from awaitPermission propagates to the caller unchanged.
     */
    @Throws(IOException::class, PermissionNeverAskException::class)
    suspend fun saveFile(
        activity: FragmentActivity,
        inputFile: File,
        fileNameHint: String? = null,
        permissionRationale: String,
        onPermissionGranted: (() -> Unit)? = null
    ): SaveResult? {
        return awaitMain {
            // Legacy storage requires explicit storage permissions
            if (FileSaver.isLegacyStorage()) {
                val granted = awaitPermission(
                    activity,
                    arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE),
                    permissionRationale = permissionRationale
                )
                // The labeled return exits only the awaitMain block, so the method returns null
                // and skips both the callback and the save.
                if (!granted) return@awaitMain null
            }

            // Runs after permission is settled and before any writing. On non-legacy storage it
            // runs without any prompt being shown.
            onPermissionGranted?.invoke()

            awaitDefault {
                // A supplied hint is used verbatim, so "photo.jpg" stays "photo.jpg". Only a null
                // hint falls back to a name hashed from the input file.
                val implicitFileName = fileNameHint ?: FileUtils.hashedFileName(inputFile)
                FileSaver.save(
                    activity,
                    SaveSource.File(inputFile),
                    fileName = implicitFileName,
                    directory = DownloadPath.MAIN_DOWNLOADS.path,
                )
            }
        }
    }

    /**
     * Unlike saveFile, there is no fallback name here, so the caller must supply fileName.
     */
    @Throws(IOException::class)
    suspend fun saveBytes(
        activity: FragmentActivity,
        bytes: ByteArray,
        fileName: String,
        permissionRationale: String,
        onPermissionGranted: (() -> Unit)?
    ): SaveResult? {
        return awaitMain {
            if (FileSaver.isLegacyStorage()) {
                val granted = awaitPermission(
                    activity,
                    arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE),
                    permissionRationale = permissionRationale
                )
                if (!granted) return@awaitMain null
            }

            onPermissionGranted?.invoke()

            awaitDefault {
                FileSaver.save(
                    activity,
                    SaveSource.Bytes(bytes),
                    fileName = fileName,
                    directory = DownloadPath.MAIN_DOWNLOADS.path,
                )
            }
        }
    }

    /**
     * The producer runs inside awaitDefault and only after permission is granted, so its work is
     * never started when the user refuses. Any exception it throws propagates out of this method.
     */
    @Throws(IOException::class)
    suspend fun saveFileWithProcessByteArray(
        activity: FragmentActivity,
        processByteArray: suspend () -> ByteArray,
        fileName: String,
        permissionRationale: String,
        onPermissionGranted: (() -> Unit)?
    ): SaveResult? {
        return awaitMain {
            if (FileSaver.isLegacyStorage()) {
                val granted = awaitPermission(
                    activity,
                    arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE),
                    permissionRationale = permissionRationale
                )
                if (!granted) return@awaitMain null
            }

            onPermissionGranted?.invoke()

            awaitDefault {
                // The byte array is built before the write begins, so the whole content is held in
                // memory at once.
                val bytes = processByteArray()
                FileSaver.save(
                    activity,
                    SaveSource.Bytes(bytes),
                    fileName = fileName,
                    directory = DownloadPath.MAIN_DOWNLOADS.path,
                )
            }
        }
    }

    /**
     * Behaves like saveFile, except that the file is produced lazily after permission and the
     * fallback name is hashed from that produced file.
     */
    @Throws(IOException::class, PermissionNeverAskException::class)
    suspend fun saveFileWithProcessFile(
        activity: FragmentActivity,
        processFile: suspend () -> File?,
        fileNameHint: String?,
        permissionRationale: String,
        onPermissionGranted: (() -> Unit)?
    ): SaveResult? {
        return awaitMain {
            // Legacy storage requires explicit storage permissions
            if (FileSaver.isLegacyStorage()) {
                val granted = awaitPermission(
                    activity,
                    arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE),
                    permissionRationale = permissionRationale
                )
                if (!granted) return@awaitMain null
            }

            onPermissionGranted?.invoke()

            awaitDefault {
                // If processFile returns null, the let block is skipped and the method returns
                // null. To the caller this looks the same as a refused permission.
                processFile()?.let { file ->
                    val implicitFileName = fileNameHint ?: FileUtils.hashedFileName(file)
                    FileSaver.save(
                        activity,
                        SaveSource.File(file),
                        fileName = implicitFileName,
                        directory = DownloadPath.MAIN_DOWNLOADS.path,
                    )
                }
            }
        }
    }

    // Suspends until the permission request completes; throws when the user chose "never ask again"
    private suspend inline fun awaitPermission(
        activity: FragmentActivity,
        permissions: Array<String>,
        permissionRationale: String
    ): Boolean = suspendCancellableCoroutine { continuation ->
        PermissionHelper.request(
            activity,
            permissions,
            object : PermissionHelper.Callback() {
                // Each callback resumes the suspended caller exactly once, with true, false, or an
                // exception.
                override fun onGranted() {
                    continuation.resume(true)
                }

                override fun onRejected() {
                    continuation.resume(false)
                }

                override fun onNeverAsk() {
                    // The exception is thrown at the caller's suspension point inside awaitMain,
                    // so the public method fails instead of returning null.
                    continuation.resumeWithException(PermissionNeverAskException())
                }

                // The list of denied permissions is ignored, and a partial denial counts as a
                // plain refusal.
                override fun onDenied(denied: ArrayList<String>) {
                    continuation.resume(false)
                }
            },
            permissionRationale,
            activity.getString(R.string.storage_permission_title),
            activity.getString(R.string.storage_permission_settings),
        )
    }
}
