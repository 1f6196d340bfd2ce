/*
 * Fills the lazy tab row with one item per configured chat tab, reading the list from
 * ChatConfigManager each time the row content is built.
 */
package com.netease.huajia.ui.chat.contact

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import chatconfig.ChatConfigManager
import com.netease.huajia.model.ChatConfigPayload

internal class TabRowContent(private val shape: RoundedCornerShape, private val activity: ChatActivity) :
    (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val tabList: List<ChatConfigPayload.ChatTab> = ChatConfigManager.chatTabs().value
        val itemContent = TabItemContent(tabList, shape, activity)
        // Items get no key, and contentType is null for every index because EmptyTabKey always
        // returns null.
        scope.items(
            count = tabList.size,
            key = null,
            contentType = TabKeyProvider(EmptyTabKey, tabList),
            itemContent = { index -> itemContent(index) }
        )
    }
}
