/*
 * Holds preview content: an empty lambda, and a private one rendering buyerInfoBlock with a
 * preview payload and no-op click handlers.
 */
package buyer.achievement

import androidx.compose.runtime.Composable
import com.netease.huajia.cooperated_buyer.model.RenviVexDetailPayload

object RenviVexDetailPageComposables {

    val emptyContentLambda: @Composable () -> Unit = {}

    private val detailPageContentLambda: @Composable () -> Unit = {
        buyerInfoBlock(
            payload = RenviVexDetailPayload.preview(),
            onHeaderClick = {},
            onFooterClick = {}
        )
    }
}
