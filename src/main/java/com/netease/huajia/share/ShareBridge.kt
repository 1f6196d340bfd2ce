/*
 * Gives callers the share service without a compile-time link to its implementation. shareService
 * loads it through ApiRouter by Share's fully qualified class name and casts the result to
 * ShareService. ShareService declares operations for sharing images, bitmaps, resource images,
 * text and links, together with a listener hook and a request and response pair. ShareCallback
 * reports success, cancellation or failure.
 */
package com.netease.huajia.share

import android.content.Intent
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import app.route.api.ApiRouter

object ShareBridge {
    /**
     * LazyThreadSafetyMode.NONE takes no lock, so the first access should come from a single
     * thread; concurrent first reads may call loadShareService more than once.
     */
    val shareService by lazy(LazyThreadSafetyMode.NONE) { loadShareService() }

    private fun loadShareService(): ShareService {
        // This string must match Share's package and name, so moving or renaming Share without
        // updating it breaks loading. The cast throws if loadImpl returns something that is not a
        // ShareService.
        return ApiRouter.loadImpl("com.netease.huajia.share.Share") as ShareService
    }

    interface ShareService : ApiRouter.RouteService {
        fun shareImage(
            activity: AppCompatActivity,
            bitmap: Bitmap,
            compressFormat: Bitmap.CompressFormat
        )

        fun shareImageUrl(
            activity: AppCompatActivity,
            imageUrl: String,
            thumbUrl: String?,
            compressFormat: Bitmap.CompressFormat
        )

        fun shareTextWithImageRes(
            activity: AppCompatActivity,
            text: String?,
            imageResId: Int,
            compressFormat: Bitmap.CompressFormat
        )

        fun shareTextWithBitmap(
            activity: AppCompatActivity,
            text: String?,
            bitmap: Bitmap,
            compressFormat: Bitmap.CompressFormat
        )

        fun shareTitleWithResId(
            activity: AppCompatActivity,
            title: String?,
            thumbResId: Int,
            description: String?,
            shareUrl: String?
        )

        /**
         * The nullable image arguments let a caller fall back to defaultImageResId when no image URL
         * is given.
         */
        fun shareWithDefaultImage(
            activity: AppCompatActivity,
            text: String?,
            imageUrl: String?,
            thumbUrl: String?,
            defaultImageResId: Int?,
            compressFormat: Bitmap.CompressFormat
        )

        fun shareLink(
            activity: AppCompatActivity,
            title: String?,
            thumbUrl: String,
            description: String?,
            shareUrl: String
        )

        fun setShareListener(callback: ShareCallback)

        fun getRequest(): Any?

        fun onResponse(baseResp: Any?)
        /**
         * Declared suspend, so it can only be called from a coroutine or another suspend function.
         */
        suspend fun handleWeiboShareResult(intent: Intent?)
    }

    interface ShareCallback {
        fun onSuccess()
        fun onCancel()
        fun onFail()
    }
}
