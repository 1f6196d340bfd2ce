/*
 * Holds composable lambdas created once and reused: an empty one, a one-item record list, and a
 * scaffold filled with fixed sample values.
 */
package app.donate.skin

import androidx.compose.runtime.Composable
import com.netease.huajia.orders_base.model.RecordItem

internal object ElbeTroSingletons {
    val emptyContentLambda: @Composable () -> Unit = {
    }

    /**
     * Builds its list from RecordItem.sample(), so only one sample record is drawn.
     */
    private val RecordItemLambda: @Composable () -> Unit = {
        DonatedRecordList(
            items = listOf(
                RecordItem.sample()
            )
        )
    }

    /**
     * Nests the record-list lambda as the obdaRen slot.
     */
    private val showTagContent: @Composable () -> Unit = {
        showObdaRenScaffold(
            target = 1657298000L,
            orderNo = 100L,
            describe = "descgjhggghjghgjhghghjghghjggfhdghkjgahgfhkgasdhgfkhadgfahgdfhagdhfakggfahhdfagkjgdfahgfjakhdljkafhjhdfalkdhaakhlkdsahfjkhjlahdjaf",
            completed = true,
            authorizedResources = listOf(),
            tags = listOf("a"),
            obdaRen = RecordItemLambda,
            onResourceClick = { _, _ -> },
        )
    }
}
