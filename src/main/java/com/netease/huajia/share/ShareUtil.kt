/*
 * Routes most sharing actions to ShareBridge.shareService, and separately sends a list of media
 * straight to the PKG_XHS package through an ACTION_SEND_MULTIPLE intent. On that path,
 * shareImagesToXhs first checks the OS level and whether the package can receive the intent. It
 * then downloads every image in parallel into the SHARE_IMAGE cache directory using the lazily
 * built shareClient, and turns each saved file into a FileProvider content URI. Last, it grants
 * read access and starts the target activity. Callers hear back only through the onLoading,
 * onNotInstalled and onAllDownloadFailed callbacks, each run inside withMainContext.
 */
package com.netease.huajia.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.os.Build
import android.util.Size
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.netease.gpdd.utilities.downloader.DownloadException
import com.netease.huajia.media_manager.model.Media
import app.download2.FileDownloader2
import app.download2.ProgressListener
import app.ext2.awaitMain as withMainContext
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import okhttp3.logging.HttpLoggingInterceptor
import app.storage2.CacheDirectory
import app.storage2.FileProviderAuthority

object ShareUtil {
    /**
     * Built lazily, so the downloader and its cache directory are only set up on the first image
     * download, not when the object is first touched.
     */
    private val shareClient by lazy {
        createShareClient()
    }

    private val thumbSize = Size(200, 200)

    private val imageSize = Size(500, 500)

    /**
     * Saves one image under a random UUID name so parallel downloads into the same directory do
     * not clash. The extension comes from the lenient media type, falling back to jpg when that is
     * null. It returns null only on DownloadException; any other exception propagates and fails
     * the whole coroutineScope in shareImagesToXhs.
     */
    private suspend fun downloadImageToFile(dir: File, image: Media): File? {
        val type = image.mediaTypeLenient
        val extension = type?.extension ?: "jpg"
        val file = File(dir, "xhs_${UUID.randomUUID()}.$extension")
        return try {
            val result = shareClient.download(
                url = image.url,
                outputFile = file,
                contract = object : ProgressListener {
                    override suspend fun onProgress(
                        receivedBytes: Long,
                        totalBytes: Long,
                        progress: Float,
                    ) {
                    }
                },
            )
            result
        } catch (e: DownloadException) {
            null
        }
    }

    private fun createShareClient(): FileDownloader2 {
        return FileDownloader2(
            tmpDirName = CacheDirectory.SHARE_IMAGE.ensureDir(),
            logLevel = HttpLoggingInterceptor.Level.NONE,
        )
    }

    /**
     * Replaces whatever is on the primary clip with a plain-text clip labelled "text".
     */
    fun copyToClipboard(activity: Activity, text: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Size is immutable, so handing out the shared instance is harmless.
     */
    fun getImageSize() = imageSize

    fun getThumbSize() = thumbSize

    fun getXhsSdk() = ShareBridge.shareService.getRequest()

    suspend fun handleIntent(intent: Intent) = ShareBridge.shareService.handleWeiboShareResult(intent)

    fun onResponse(baseResp: Any?) = ShareBridge.shareService.onResponse(baseResp)

    /**
     * Q is API 29; shareImagesToXhs relies on this gate.
     */
    fun isAndroidQOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun shareBitmap(
        activity: AppCompatActivity,
        bitmap: Bitmap,
        compressFormat: CompressFormat = Bitmap.CompressFormat.JPEG,
    ) = ShareBridge.shareService.shareImage(activity, bitmap, compressFormat)

    fun shareImageUrl(
        activity: AppCompatActivity,
        imageUrl: String,
        thumbUrl: String?,
        compressFormat: CompressFormat,
    ) = ShareBridge.shareService.shareImageUrl(activity, imageUrl, thumbUrl, compressFormat)

    suspend fun shareImagesToXhs(
        activity: AppCompatActivity,
        images: List<Media>,
        onLoading: (Boolean) -> Unit,
        onNotInstalled: () -> Unit,
        onAllDownloadFailed: () -> Unit,
    ) {
        // Below Q or with no images the method returns silently, and no callback fires.
        if (!isAndroidQOrLater()) return
        if (images.isEmpty()) return

        val PKG_XHS = "com.xingin.xhs"
        val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "image/*"
            setPackage(PKG_XHS)
        }

        val canHandle = activity.getPackageManager().resolveActivity(shareIntent, 0) != null

        if (!canHandle) {
            withMainContext { onNotInstalled() }
            return
        }

        withMainContext { onLoading(true) }

        // The finally block pairs onLoading(false) with the earlier onLoading(true) whether the
        // downloads succeed or throw.
        val uris = try {
            val tempDir = CacheDirectory.SHARE_IMAGE.ensureDir()
            // awaitAll keeps the input order, and filterNotNull drops failed downloads. For
            // example, with three images where the second fails, the result holds the URIs of the
            // first and third, in that order.
            coroutineScope {
                images
                    .map { media ->
                        async(Dispatchers.IO) {
                            val file = downloadImageToFile(tempDir, media)
                            file?.let {
                                FileProvider.getUriForFile(
                                    activity,
                                    FileProviderAuthority.authority,
                                    it,
                                )
                            }
                        }
                    }
                    .awaitAll()
                    .filterNotNull()
            }
        } finally {
            withMainContext { onLoading(false) }
        }

        // Empty only when every download returned null.
        if (uris.isEmpty()) {
            withMainContext { onAllDownloadFailed() }
            return
        }

        // The URIs are also copied into ClipData below, because the read-grant flag on an intent
        // applies to the URIs in its ClipData.
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The clip starts from the first URI and the loop appends the rest, so it holds exactly as
        // many items as uris.
        val clipData = ClipData.newUri(
            activity.contentResolver,
            "images",
            uris.first(),
        )
        for (uri in uris.drop(1)) {
            clipData.addItem(ClipData.Item(uri))
        }
        shareIntent.setClipData(clipData)
        withMainContext {
            // Let the target app read each shared image
            for (uri in uris) {
                activity.grantUriPermission(
                    PKG_XHS,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION,
                )
            }

            // If the package disappeared after the resolveActivity check, the failure is reported
            // as onNotInstalled.
            try {
                activity.startActivity(shareIntent)
            } catch (_: ActivityNotFoundException) {
                onNotInstalled()
            }
        }
    }

    /**
     * Defaults to PNG, unlike shareBitmap and shareTextAndBitmap, which default to JPEG.
     */
    fun shareTextAndResImage(
        activity: AppCompatActivity,
        text: String?,
        imageResId: Int,
        compressFormat: CompressFormat = Bitmap.CompressFormat.PNG,
    ) = ShareBridge.shareService.shareTextWithImageRes(activity, text, imageResId, compressFormat)

    fun shareTextAndBitmap(
        activity: AppCompatActivity,
        text: String?,
        bitmap: Bitmap,
        compressFormat: CompressFormat = Bitmap.CompressFormat.JPEG,
    ) = ShareBridge.shareService.shareTextWithBitmap(activity, text, bitmap, compressFormat)

    /**
     * thumbUrl and defaultImageResId default to null, and every argument is forwarded in the same
     * order to shareWithDefaultImage.
     */
    fun shareTextAndUrlImage(
        activity: AppCompatActivity,
        text: String?,
        imageUrl: String?,
        thumbUrl: String? = null,
        defaultImageResId: Int? = null,
        compressFormat: CompressFormat = Bitmap.CompressFormat.PNG,
    ) = ShareBridge.shareService.shareWithDefaultImage(
        activity,
        text,
        imageUrl,
        thumbUrl,
        defaultImageResId,
        compressFormat,
    )

    fun shareWebPageWithResImage(
        activity: AppCompatActivity,
        title: String?,
        thumbResId: Int,
        description: String?,
        shareUrl: String?,
    ) = ShareBridge.shareService.shareTitleWithResId(
        activity,
        title,
        thumbResId,
        description,
        shareUrl,
    )

    /**
     * Unlike shareWebPageWithResImage, the thumbnail is a URL here and shareUrl must not be null.
     */
    fun shareWebPage(
        activity: AppCompatActivity,
        title: String?,
        thumbUrl: String,
        description: String?,
        shareUrl: String,
    ) = ShareBridge.shareService.shareLink(activity, title, thumbUrl, description, shareUrl)
}
