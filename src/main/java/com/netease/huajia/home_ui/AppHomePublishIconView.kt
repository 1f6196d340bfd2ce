package com.netease.huajia.home_ui

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import home.ui.PublishButton

/**
 * The home pages' publish button ([PublishButton], the skin's icon when one is loaded) as a view
 * for the pages' layouts; a tap calls the listener set with [setOnClicked].
 */
class AppHomePublishIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    private var clickListener: () -> Unit by mutableStateOf({})

    fun setOnClicked(onClick: () -> Unit) {
        clickListener = onClick
    }

    @Composable
    override fun Content() {
        PublishButton(visible = true, showDefault = false, onClick = { clickListener() })
    }
}
