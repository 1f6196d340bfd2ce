package web

import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.json.JsonHelper
import com.netease.huajia.core.model.share.ShareInfo

/**
 * The JS interface a sheet's page calls (attached by [WebViewConfigurator.attachJsInterface] for trusted pages only).
 * Written from its caller, the watermark exchange sheet, as no file holds it (the method names are ours): the page's
 * share info, a paired event, and a link to open, each handed to the sheet on the main thread.
 */
class JsBridge(
    private val webView: WebView,
    private val onShareInfo: (ShareInfo) -> Unit,
    private val onPairEvent: (String, String?) -> Unit,
    private val onOpenUri: (String) -> Unit,
) {
    @JavascriptInterface
    fun setShareInfo(json: String) {
        val info = JsonHelper.defaultMoshi.adapter(ShareInfo::class.java).fromJson(json) ?: return
        webView.post { onShareInfo(info) }
    }

    @JavascriptInterface
    fun sendPairEvent(aId: String, bId: String?) {
        webView.post { onPairEvent(aId, bId) }
    }

    @JavascriptInterface
    fun openUri(uri: String) {
        webView.post { onOpenUri(uri) }
    }
}
