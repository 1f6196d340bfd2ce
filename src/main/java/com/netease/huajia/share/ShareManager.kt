/*
 * Routes share requests to the Weixin or Weibo SDK and reports each outcome through one stored
 * callback. Each public share method builds ShareWeb or ShareImage data and hands it to share.
 * That method starts a coroutine on the activity's lifecycle scope, installs a callback that shows
 * toasts, then builds the SDK message and sends it. Both SDK clients are created lazily on first
 * use by the ensure functions and kept in this singleton. Results come back later: Weixin results
 * through onResponse and Weibo results through handleWeiboShareResult, and both call whichever
 * callback was set last.
 */
package com.netease.huajia.share

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.share2.ShareImage
import app.share2.ShareWeb
import app.share2.WeiboShareContent
import app.share2.WeixinShareContent
import app.util2.AppContext
import com.netease.huajia.R
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.SdkListener
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.sina.weibo.sdk.share.WbShareCallback
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 分享
@SuppressLint("StaticFieldLeak")
object ShareManager : ShareBridge.ShareService {
    /**
     * Each flag turns true once its init call returns, whatever Boolean initWeibo produced. After
     * that, later calls reuse the stored API objects without registering again.
     */
    private var wxInited = false
    private var weiboInited = false
    private var wxApi: IWXAPI? = null
    private var weiboApi: IWBAPI? = null

    /**
     * Only one callback is held, and each share call replaces it. A result that arrives for an
     * earlier share is therefore reported through the latest callback.
     */
    private var shareListener: ShareBridge.ShareCallback? = null

    /**
     * On first use this suspends until the Weibo SDK reports init success or failure, because
     * initWeibo waits on the registration listener.
     */
    private suspend fun ensureWBInit() {
        if (weiboInited) {
            return
        }
        initWeibo(AppContext.instance.getAppContext())
        weiboInited = true
    }

    private suspend fun getWeiboApi() : IWBAPI? {
        ensureWBInit()
        return weiboApi
    }

    // 微博授权
    private suspend fun initWeibo(context: Context): Boolean {
        // Turns the SDK's callback-based registration into a suspend result. WeiboInitListener
        // completes it with true or false, and await then resumes the caller.
        val deferred = CompletableDeferred<Boolean>()
        weiboApi = WBAPIFactory.createWBAPI(context)
        val appKey = context.getString(R.string.weibo_app_key)
        val redirectForWeibo =  "http://sns.whalecloud.com"
        val scope = ""
        val info = AuthInfo(context, appKey, redirectForWeibo, scope)
        weiboApi!!.registerApp(context, info, WeiboInitListener(deferred))
        return deferred.await()
    }

    // 微信授权
    private fun initWx(context: Context) {
        val appId = context.getString(R.string.wx_app_id)
        wxApi = WXAPIFactory.createWXAPI(context, appId, true)
        wxApi!!.registerApp(appId)
        // The receiver registers the app id again whenever this refresh action is broadcast. It is
        // registered on the application context supplied by ensureWxInit and is not unregistered
        // anywhere in this file.
        context.registerReceiver(
            WxRegisterReceiver(appId),
            IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        )
    }

    private fun ensureWxInit() {
        if (wxInited) {
            return
        }
        initWx(AppContext.instance.getAppContext())
        wxInited = true
    }

    private fun sendWxReq(activity: Activity, baseReq: BaseReq) {
        ensureWxInit()
        // Comparing with false means a null wxApi skips the toast and reaches a sendReq call that
        // does nothing.
        if (wxApi?.isWXAppInstalled == false) {
            Toast.makeText(activity, "没有安装应用", Toast.LENGTH_LONG).show()
            return
        }
        wxApi?.sendReq(baseReq)
    }

    private suspend fun shareWeibo(activity: Activity, message: WeiboMultiMessage) {
        ensureWBInit()
        if (weiboApi?.isWBAppInstalled == false) {
            Toast.makeText(activity, "没有安装应用", Toast.LENGTH_LONG).show()
            return
        }
        weiboApi?.shareMessage(activity, message, true)
    }

    private fun share(
        activity: AppCompatActivity,
        shareMedia: ShareMedia,
        web: ShareWeb? = null,
        images: List<ShareImage>? = null,
        text: String? = null
    ) {
        // Main.immediate runs the block at once when the caller is already on the main thread. The
        // scope is cancelled with the activity, so a share still suspended in Weibo init is
        // dropped if the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main.immediate) {
            try {
                setShareListener(object : ShareBridge.ShareCallback {
                    override fun onCancel() {}
                    override fun onSuccess() {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show()
                    }
                    override fun onFail() {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_LONG).show()
                    }
                })
                // Content is chosen in this order: web page first, then a non-empty image list,
                // then plain text. If none is given, nothing is sent. For example, shareImageUrl
                // passes only images, so the second branch runs.
                when (shareMedia) {
                    ShareMedia.WEIXIN -> {
                        if (web != null) {
                            sendWxReq(activity, WeixinShareContent.buildShareWebPageContent(web, text))
                        } else if (images != null && images.isNotEmpty()) {
                            sendWxReq(activity, WeixinShareContent.buildShareImageContent(activity, images, text))
                        } else if (text != null) {
                            sendWxReq(activity, WeixinShareContent.buildTextContent(text!!))
                        }
                    }
                    ShareMedia.SINA -> {
                        if (web != null) {
                            shareWeibo(activity, WeiboShareContent.buildShareWebPageContent(web, text))
                        } else if (images != null && images.isNotEmpty()) {
                            shareWeibo(activity, WeiboShareContent.buildShareImageContent(activity, images, text))
                        } else if (text != null) {
                            shareWeibo(activity, WeiboShareContent.buildTextContent(text!!))
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while building or sending content is caught here and shown
                // in a toast, so it does not escape the coroutine.
                e.printStackTrace()
                Toast.makeText(activity, "分享失败 ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun setShareListener(callback: ShareBridge.ShareCallback) {
        shareListener = callback
    }

    override fun shareTitleWithResId(
        activity: AppCompatActivity,
        title: String?,
        thumbResId: Int,
        description: String?,
        shareUrl: String?
    ) {
        // This is always a Weixin web-page share. The description is passed both as imageUrl and
        // as the text argument, and the thumbnail comes from a resource id.
        share(activity, ShareMedia.WEIXIN, ShareWeb(
            shareUrl
        ).apply {
            this.title = title
            this.imageUrl = description
            this.image = ShareImage(activity, thumbResId)
        }, text = description)
    }

    override fun shareTextWithBitmap(
        activity: AppCompatActivity,
        text: String?,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat
    ) {
        // This is always a Weibo share of one image made from the bitmap, with the text attached.
        share(activity, ShareMedia.SINA,
            images = listOf(ShareImage(activity, bitmap, compressFormat)), text = text)
    }

    override fun shareLink(
        activity: AppCompatActivity,
        title: String?,
        thumbUrl: String,
        description: String?,
        shareUrl: String
    ) {
        // Same as shareTitleWithResId, except that the thumbnail is loaded from thumbUrl instead
        // of a resource.
        share(activity, ShareMedia.WEIXIN, ShareWeb(
            shareUrl
        ).apply {
            this.title = title
            this.image = ShareImage(activity, thumbUrl)
            this.imageUrl = description
        }, text = description)
    }

    override fun shareTextWithImageRes(
        activity: AppCompatActivity,
        text: String?,
        imageResId: Int,
        compressFormat: Bitmap.CompressFormat
    ) {
        // This is a Weibo share of one image built from a resource id, encoded with the given
        // format.
        share(activity, ShareMedia.SINA,
            images = listOf(ShareImage(activity, imageResId, compressFormat)), text = text)
    }

    override fun shareImageUrl(
        activity: AppCompatActivity,
        imageUrl: String,
        thumbUrl: String?,
        compressFormat: Bitmap.CompressFormat
    ) {
        // Sends the image at imageUrl to Weixin with no text. A non-null thumbUrl becomes that
        // image's nested thumbnail.
        share(activity, ShareMedia.WEIXIN,
            images = listOf(ShareImage(activity, imageUrl, compressFormat).apply {
                if (thumbUrl != null) {
                    this.image = ShareImage(activity, thumbUrl, compressFormat)
                }
            })
        )
    }

    override fun shareWithDefaultImage(
        activity: AppCompatActivity,
        text: String?,
        imageUrl: String?,
        thumbUrl: String?,
        defaultImageResId:Int?,
        compressFormat: Bitmap.CompressFormat
    ) {
        // The resource image is used only when imageUrl is null or empty and a resource id is
        // given. In every other case the URL branch runs, with a null imageUrl replaced by an
        // empty string.
        share(activity, ShareMedia.SINA,
            images = listOf(
                if (imageUrl.isNullOrEmpty() && defaultImageResId != null) {
                    ShareImage(activity, defaultImageResId, compressFormat)
                } else {
                    ShareImage(activity, imageUrl ?: "").apply {
                        if (thumbUrl != null) {
                            this.image = ShareImage(activity, thumbUrl)
                        }
                    }
                }
            ), text = text)
    }

    override fun shareImage(
        activity: AppCompatActivity,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat
    ) {
        // This is a Weixin share of one bitmap image with no text.
        share(activity, ShareMedia.WEIXIN, images = listOf(ShareImage(activity, bitmap, compressFormat)))
    }

    override fun getRequest() : Any? {
        // Initialises the Weixin client if needed, then returns it typed as Any.
        ensureWxInit()
        return wxApi
    }

    override fun onResponse(baseResp: Any?) {
        // Any value that is not a BaseResp is ignored. Error codes other than the three matched
        // below call no callback.
        val resp = baseResp as? BaseResp ?: return
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> shareListener?.onSuccess()
            BaseResp.ErrCode.ERR_USER_CANCEL -> shareListener?.onCancel()
            BaseResp.ErrCode.ERR_SENT_FAILED -> shareListener?.onFail()
        }
    }

    override suspend fun handleWeiboShareResult(intent: Intent?) {
        // On first use this may suspend for Weibo init. The SDK then reads the result intent and
        // reports through WeiboShareCallback.
        val wb = getWeiboApi()
        wb?.doResultIntent(intent, WeiboShareCallback())
    }

    class WxRegisterReceiver(private val appId: String) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The !! relies on ordering: initWx assigns wxApi before it registers this receiver.
            wxApi!!.registerApp(appId)
        }
    }

    enum class ShareMedia {
        WEIXIN, SINA
    }

    /**
     * Completes the deferred that initWeibo waits on. Later complete calls have no effect, so only
     * the first outcome the SDK reports counts.
     */
    private class WeiboInitListener(val x: CompletableDeferred<Boolean>) : SdkListener {
        override fun onInitSuccess() {
            x.complete(true)
        }

        override fun onInitFailure(e: java.lang.Exception?) {
            x.complete(false)
        }

    }

    /**
     * Forwards Weibo share results to the current shareListener, the same callback that Weixin
     * responses use.
     */
    private class WeiboShareCallback: WbShareCallback {
        override fun onComplete() {
            shareListener?.onSuccess()
        }

        override fun onError(uiError: UiError?) {
            shareListener?.onFail()
        }

        override fun onCancel() {
            shareListener?.onCancel()
        }

    }
}
