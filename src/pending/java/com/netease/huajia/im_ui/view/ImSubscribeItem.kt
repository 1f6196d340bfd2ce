/*
 * Wraps the subscription message card as a classic View for message lists. Callers assign fields
 * such as title, price, user and product type; each is Compose state, so Content reads them and
 * recomposes on change. Nullable fields start as null and the rest as empty text or zero, so a
 * freshly created view renders those defaults until it is filled.
 */
package com.netease.huajia.im_ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_base.SubscribeTheme
import com.netease.huajia.products.model.ProductType
import messagecontent.SubscribeItemContent

class ImSubscribeItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AbstractComposeView(context, attrs, defStyle) {

    var title: String by mutableStateOf("")

    var imageUrl: String by mutableStateOf("")

    /**
     * Nullable time in seconds, forwarded unchanged as timeSecs.
     */
    var timeSecs: Long? by mutableStateOf(null)

    var productName: String by mutableStateOf("")

    var priceCents: Long by mutableStateOf(0L)

    var user: BasicUser? by mutableStateOf(null)

    /**
     * Defaults to a no-op, so a click before a handler is assigned does nothing.
     */
    var onClicked: () -> Unit by mutableStateOf({})

    var productType: ProductType? by mutableStateOf(null)

    var attributeTag: String? by mutableStateOf(null)

    var theme: SubscribeTheme? by mutableStateOf(null)
    @Composable
    override fun Content() {
        SubscribeItemContent(
            title = title,
            timeSecs = timeSecs,
            user = user,
            imageUrl = imageUrl,
            productName = productName,
            priceCents = priceCents,
            productType = productType,
            attributeTag = attributeTag,
            theme = theme,
            // Reads the current handler at click time
            onClicked = { onClicked() }
        )
    }
}
