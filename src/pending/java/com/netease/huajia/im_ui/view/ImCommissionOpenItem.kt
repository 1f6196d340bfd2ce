/*
 * Bridges a Compose card into the View system: callers set title, artist and theme, and because
 * each is Compose state read in Content, every assignment triggers a recomposition with the new
 * values.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.netease.huajia.im_base.CommissionOpenArtist
import com.netease.huajia.im_base.SubscribeTheme
import messagecontent.CommissionOpenContent

class ImCommissionOpenItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    var title: String by mutableStateOf("")

    var artist: CommissionOpenArtist? by mutableStateOf(null)

    var theme: SubscribeTheme? by mutableStateOf(null)

    @Composable
    override fun Content() {
        CommissionOpenContent(title, artist, theme)
    }
}
