/*
 * Shows a meme message's image inside a View-based message list. The URL, MIME type and pixel size
 * are Compose state read by Content, so setting any of them redraws the image inside a Scaffold.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.material.Scaffold
import messagecontent.MemeContent

class ImMemeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    var url: String by mutableStateOf("")

    var mimeType: String by mutableStateOf("")

    /**
     * mutableIntStateOf holds the Int without boxing; width and height stay 0 until a caller sets
     * them.
     */
    var imageWidth: Int by mutableIntStateOf(0)

    var imageHeight: Int by mutableIntStateOf(0)

    @Composable
    override fun Content() {
        Scaffold {
            MemeContent(
                url = url,
                mimeType = mimeType,
                width = imageWidth,
                height = imageHeight
            )
        }
    }
}
