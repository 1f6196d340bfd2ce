package com.netease.huajia.share

import android.content.Intent
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import app.route.api.ApiRouter

/**
 * Lets callers reach the share service through ApiRouter without a direct compile-time dependency
 * on ShareManager.
 */
internal object ShareBridge {
    /**
     * Loaded on first use and not synchronized, so first access is expected from one thread only.
     */
    val shareService by lazy(LazyThreadSafetyMode.NONE) { loadShareService() }

    private fun loadShareService(): ShareService {
        // This string must match the Share object's fully qualified name, or loading fails at
        // runtime.
        return ApiRouter.loadImpl("com.netease.huajia.share.Share")
    }

    interface ShareService : ApiRouter.RouteService {
        fun shareImage(
            activity: AppCompatActivity,
            bitmap: Bitmap,
            scene: Bitmap.CompressFormat
        )

        fun shareImageUrl(
            activity: AppCompatActivity,
            imgUrl: String,
            thumb: String,
            scene: Bitmap.CompressFormat
        )

        fun shareTextWithImageRes(
            activity: AppCompatActivity,
            text: String,
            imageRes: Int,
            scene: Bitmap.CompressFormat
        )

        fun shareTextWithBitmap(
            activity: AppCompatActivity,
            text: String,
            bitmap: Bitmap,
            scene: Bitmap.CompressFormat
        )

        fun shareTitleWithResId(
            activity: AppCompatActivity,
            title: String,
            imgRes: Int,
            description: String,
            webAddress: String
        )

        /**
         * The nullable image arguments let a caller fall back to defaultImgRes when no image URL
         * is given.
         */
        fun shareWithDefaultImage(
            activity: AppCompatActivity,
            text: String,
            imgUrl: String?,
            thumb: String?,
            defaultImgRes: Int?,
            scene: Bitmap.CompressFormat
        )

        fun shareLink(
            activity: AppCompatActivity,
            title: String,
            imgUrl: String,
            description: String,
            webAddress: String
        )

        /**
         * Request and response are typed Any? so this interface carries no dependency on the
         * underlying share SDK types.
         */
        fun getRequest(): Any?

        fun onResponse(baseResp: Any?)
        suspend fun handleResponseIntent(intent: Intent)
    }

    interface ShareCallback {
        fun onSuccess()
        fun onCancel()
        fun onFail()
    }
}
