/*
 * Keeps Compose state for a sharing dialog (visible, processing and ready flags) and turns a
 * bitmap into either a JPEG cache file for sharing or an image saved to the album. Both bitmap
 * methods switch the processing flag on while they work and off afterwards, and recycle the bitmap
 * however they end, so the caller must not use that bitmap again. Visibility changes go only
 * through showDialog and hideDialog, which subclasses may override.
 */
package buyer.achievement

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import app.codec.BinaryCodec
import app.common.showToast
import app.ext2.awaitDefault
import app.ext2.awaitIo
import app.media2.LocalMedia
import app.media3.FileType
import com.netease.huajia.R
import app.storage.album.AlbumUtil
import app.storage2.CacheDirectory
import common.CommonStrings
import coreui.CoreActivity
import com.netease.huajia.utilities_app.downloader.PermissionNeverAskException
import java.io.IOException

open class SharingDialogState(initShowDialog: Boolean) {

    companion object {
        val maxSizePx = 400.dp
        /**
         * Paired with mediaType so the cached file's declared type matches how it is encoded.
         */
        private val compressFormat = Bitmap.CompressFormat.JPEG
        private val mediaType = FileType.JPEG
    }

    /**
     * Compose MutableState, so composables reading isDialogVisible recompose when it changes.
     */
    private val dialogVisible: MutableState<Boolean> = mutableStateOf(initShowDialog)

    private val processing: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Only written through setReady from outside and read through isReady.
     */
    private val ready: MutableState<Boolean> = mutableStateOf(false)
    private fun setDialogVisible(visible: Boolean) {
        dialogVisible.value = visible
    }

    val isDialogVisible: Boolean
        get() = dialogVisible.value

    private fun setProcessing(p: Boolean) {
        processing.value = p
    }

    val isProcessing: Boolean
        get() = processing.value

    fun setReady(r: Boolean) {
        ready.value = r
    }


    val isReady: Boolean
        get() = ready.value



    /**
     * Writes the bitmap as JPEG at quality 75 to a randomly named file in the sharing cache
     * directory; on an IO or security error it deletes the partial file, shows a toast and returns
     * null.
     */
    suspend fun getCacheLocalMediaToShare(context: Context,bitmap: Bitmap): LocalMedia? {
        startProcessing()
        var ret : LocalMedia? = null
        val file = CacheDirectory.COOPERATED_BUYER_SHARING_CACHE.ensureDir().resolve(
            BinaryCodec.randomHexString(16)
        )
        try {
            awaitDefault {
                file.outputStream().use { os ->
                    bitmap.compress(compressFormat, 75, os)
                }
            }
            // The file length is read after use has closed the stream, so it counts all written
            // bytes.
            ret = LocalMedia(file.absolutePath, file.name, file.length(), mediaType)
        } catch (e: IOException) {
            file.delete()
            context.showToast(context.getString(R.string.cache_image_io_error))
        } catch (e: SecurityException) {
            file.delete()
            context.showToast(context.getString(R.string.cache_image_security_error))
        }finally {
            bitmap.recycle()
        }

        stopProcessing()
        return ret
    }

    open fun hideDialog() {
        setDialogVisible(false)
    }

    fun stopProcessing() {
        setProcessing(false)
    }

    fun startProcessing() {
        setProcessing(true)
    }


    /**
     * The context must be a CoreActivity, because the cast is not guarded.
     */
    suspend fun saveToAlbum(context: Context, bitmap: Bitmap) {
        try {
            val uri = (context as CoreActivity).let {
                AlbumUtil.saveBitmapToAlbum(
                    it, bitmap, compressFormat
                ) {
                    // Processing is switched on from the callback given to AlbumUtil, not before
                    // the call.
                    startProcessing()
                }
            }
            awaitIo {
                // A null uri produces no toast.
                if (uri != null)
                    context.toast(context.getString(CommonStrings.save_to_album_success))
            }
        } catch (e: PermissionNeverAskException) {
            awaitIo {
                context.showToast(context.getString(CommonStrings.permission_never_ask))
            }
        } catch (e: IOException) {
            awaitIo {
                context.showToast(context.getString(CommonStrings.save_to_album_failed))
            }
        } finally {
            // Runs on success and on every failure, so the flag is always cleared and the bitmap
            // always recycled.
            stopProcessing()
            bitmap.recycle()
        }
    }


    open fun showDialog(context: Context) {
        setDialogVisible(true)
    }





}
