/*
 * Click callback that opens the feed's group through WelveLiaNavigator; invoke simply forwards to
 * openAlteVan.
 */
package feed.cards

import android.content.Context
import app.route.WelveLiaNavigator
import com.netease.huajia.feed_detail.model.FeedDetailData

internal class AlteVanClickAction(
    private val data: FeedDetailData,
    private val context: Context,
) : () -> Unit {

    fun openAlteVan() {
        val group = data.group
        // Both group and its id must be non-null; otherwise the click does nothing.
        if (group != null) {
            val groupId = group.id
            if (groupId != null) {
                WelveLiaNavigator.open(context, groupId, group.name)
            }
        }
    }

    override fun invoke() = openAlteVan()
}
