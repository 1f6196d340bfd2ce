/*
 * Adapts a no-argument callback to QMUI's pull listener by running it from onRefresh; the other
 * overrides do nothing.
 */
package com.netease.huajia.ui.views

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout

class PullRefreshListener(
    private val callback: () -> Unit
): QMUIPullRefreshLayout.OnPullListener {

    override fun onRefresh() {
        callback()
    }

    override fun b(offset: Int) {

    }

    override fun c(offset: Int) {

    }
}
