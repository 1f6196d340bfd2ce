/*
 * Holds a preview lambda that lays out two FeedbackProductOrderItem rows in a top-aligned column,
 * one with short texts and one with long user and product names. It also holds an empty
 * placeholder composable, which getPlaceholderComposable hands out.
 */
package feedback.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media

object ProductOrderItemComposables {

    /**
     * The long-name row shows how the item lays out overflowing user and product names next to the
     * same price and thumbnail.
     */
    private val productOrderItemPreview: @Composable () -> Unit = {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {


            // Both rows use the same price, category and empty Media, so only the name lengths
            // differ between them.
            FeedbackProductOrderItem(
                false,
                payload = BasicUser.create(),
                productName = "productName",
                price = 157971L,
                thumbnail = Media(""),
                categoryDesc = "productCategoryDesc",
                modifier = Modifier.fillMaxWidth(),
                onClick = {},
            )

            FeedbackProductOrderItem(
                false,
                payload = BasicUser.create(name = "userNameLongLongLongLongLongLongLongLongLongLongLong"),
                productName = "productNameLongLongLongLongLongLongLongLongLongLongLongLongLong",
                price = 157971L,
                thumbnail = Media(""),
                categoryDesc = "productCategoryDesc",
                modifier = Modifier.fillMaxWidth(),
                onClick = {},
            )
        }

    }


    /**
     * Emits no UI, so a caller that places it gets an empty slot.
     */
    private val productOrderItemPlaceholder: @Composable () -> Unit = {}


    /**
     * Returns the same lambda instance on every call.
     */
    fun getPlaceholderComposable(): @Composable () -> Unit {
        return productOrderItemPlaceholder
    }
}
