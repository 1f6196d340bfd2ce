package app.donate.ui

import androidx.compose.runtime.Composable
import app.media2.MediaSelection
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.order_donate.model.DonateRelatedOrder
import com.netease.huajia.order_donate_base.model.DonateDetailSkinConfig

/**
 * Holds shared composable lambdas: one empty, and one rendering DonateDetailWithSkin with fixed
 * sample values and no callbacks passed.
 */
object DonateDetailWithSkinSingletons {
    val emptyContentLambda: @Composable (() -> Unit) = { }

    /**
     * Passes the current time in milliseconds as createdTimeSeconds, the same unit
     * DonateDetailForBuyer uses for it.
     */
    val detailWithSkinLambda: @Composable (() -> Unit) = {
        DonateDetailWithSkin(
            skinConfig = DonateDetailSkinConfig.create(),
            donateResultPriceCent = 100L,
            relatedOrder = DonateRelatedOrder.create(),
            buyer = BasicUser.create(),
            donateResultContent = "这是一段文字",
            donateContent = listOf<MediaSelection>(),
            donateTip = "这是一段提示",
            createdTimeSeconds = System.currentTimeMillis(),
        )
    }
}
