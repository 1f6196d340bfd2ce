/*
 * A FrameLayout subclass with setters for a title and tips text.
 */
package com.netease.huajia.wallet.ui.recharge

import android.widget.FrameLayout

class RechargeMethodsView protected constructor() : FrameLayout(null) {

    fun setTitle(title: String) {
        throw NullPointerException()
    }

    fun setTips(tips: String) {
        throw NullPointerException()
    }

}
