/*
 * Records the WebView's latest horizontal and vertical scroll offsets in public fields, so other
 * code can read the current position without querying the view.
 */
package com.netease.huajia.watermark.ui

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ObservableWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {
    var verticalScroll = 0
    var horizontalScroll = 0

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        this.horizontalScroll = l
        this.verticalScroll = t
    }
}
