/*
 * Passes the picked product to the activity's resendMessage. A null result or a null product does
 * nothing.
 */
package com.netease.huajia.im_chat_detail.ui

import com.netease.huajia.route.ChatRouter

class UserProductCallback(private val activity: ChatActivity) :
    ChatRouter.IMProductSenderActivity() {
    override fun onResult(result: ChatRouter.ProductSenderResult?) {
        val product = result?.product ?: return
        activity.resendMessage(product = product)
    }
}
