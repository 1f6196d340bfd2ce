/*
 * Enumerates the history tabs, each pairing a string id, exposed as the Identifiable2 id, with a
 * string resource for its label.
 */
package app.history

import androidx.annotation.StringRes
import app.build.Identifiable2
import app.common.TabResources

enum class HistoryTab(private val tabId: String, @param:StringRes val tabRes: Int) : Identifiable2<String> {
    PRODUCT("product", TabResources.productTab),
    ARTIST("artist", TabResources.artistTab),
    COMMISSION("commission", TabResources.commissionTab),
    ARTWORK("artwork", TabResources.artworkTab);

    override val id: String
        get() = tabId
}
