/*
 * Shows SubscribeTitle with a tip text inside a classic View, recomposing whenever tip is
 * reassigned.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import app.calroria.SubscribeTitle
import app.theme.AppTheme

/**
 * The overloads supply the constructors needed to create this view from code or inflate it from
 * XML.
 */
class ImTip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AbstractComposeView(context, attrs, defStyle) {
    var tip: String? by mutableStateOf(null)

    @Composable
    override fun Content() {
        AppTheme {
            SubscribeTitle(tip = tip)
        }
    }
}
