/*
 * Shows the full-size empty-state layout with the order-list-empty title, keeping any caller
 * modifier and adding fillMaxSize after it.
 */
package app.orderlist2

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.layout.EmptyLayout
import com.netease.huajia.R

@Composable
fun ListEmptyPage(modifier: Modifier = Modifier) {
    EmptyLayout(title = stringResource(R.string.order_list_empty), modifier = modifier.fillMaxSize())
}
