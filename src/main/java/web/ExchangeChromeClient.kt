package web

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The chrome client of a sheet that shows one web page (the watermark exchange sheet). Written from its caller, as no
 * file holds it: the page's title to [onTextChanged], its load progress to [onIndexChanged] when [showProgress], and a
 * file pick asked of [onResult] first: granted, the chooser's intent goes to [onLaunchIntentForResult]; refused, the
 * page gets no file. The one caller's [onLaunchIntent] is empty, and no chrome event of its page starts an intent
 * without a result, so it is only held.
 */
class ExchangeChromeClient(
    private val onTextChanged: (String) -> Unit,
    private val onIndexChanged: (Int) -> Unit,
    val onLaunchIntent: (Intent) -> Unit,
    private val showProgress: Boolean,
    private val onLaunchIntentForResult: (Intent) -> Unit,
    private val onResult: (callback: (Boolean) -> Unit) -> Unit,
) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        title?.let(onTextChanged)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (showProgress) onIndexChanged(newProgress)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        onResult { granted ->
            if (granted) onLaunchIntentForResult(fileChooserParams.createIntent()) else filePathCallback.onReceiveValue(null)
        }
        return true
    }
}
