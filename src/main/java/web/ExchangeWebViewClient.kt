package web

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The page client of a sheet that shows one web page (the watermark exchange sheet). Written from its caller, as no file
 * holds it: [onDomReady] once a page has loaded (the caller attaches its bridge then), [onClose] when the page's renderer
 * is gone, so the sheet that can no longer show it closes.
 */
class ExchangeWebViewClient(
    private val onClose: () -> Unit,
    private val onDomReady: (WebView) -> Unit,
) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        onDomReady(view)
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail?): Boolean {
        onClose()
        return true
    }
}
