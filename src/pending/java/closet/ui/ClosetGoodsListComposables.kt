/*
 * Groups composables for the closet goods grid: a preview that feeds 30 fixed goods through
 * closetGoodsList, a centered icon-and-text cell, and a block with a fixed aspect ratio in the
 * placeholder color. The preview wraps a static PagingData in flowOf and collects it as
 * LazyPagingItems, so the list is drawn from in-memory data alone.
 */
package closet.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.netease.huajia.closet.model.ClosetGoods
import app.theme.AppTheme
import com.netease.huajia.placeholder.Placeholder
import com.netease.huajia.resource.R as ResourceR
import kotlinx.coroutines.flow.flowOf

object ClosetGoodsListComposables {
    @Composable
    fun ListPreview() {
        val goods =
            List(30) {
                // Each preview item gets its index as both arguments; for example, item 7 is
                // created from "7" and "7".
                ClosetGoods.create(it.toString(), "$it")
            }
        closetGoodsList(
            flowOf(PagingData.from(goods)).collectAsLazyPagingItems(),
            3,
            true,
            Modifier.fillMaxWidth(),
            onScrollDone = ::doNothing,
            onClick = ::ignoreGoodsClick,
        )
    }

    /**
     * Matches the shape of the click callback while discarding the goods, which is why the
     * unused-parameter warning is suppressed.
     */
    fun ignoreGoodsClick(
        @Suppress("UNUSED_PARAMETER") goods: ClosetGoods,
    ) = Unit

    fun doNothing() = Unit

    @Composable
    fun BoxScope.GridItem() {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                painter = painterResource(ResourceR.drawable.ic_grid_item),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.White,
            )
            Text(
                text = "",
                modifier = Modifier.padding(0.dp, 8.dp, 0.dp, 0.dp),
                color = MaterialTheme.colors.i(),
                style = AppTheme.text.body,
            )
        }
    }

    @Composable
    fun LazyGridItemScope.ItemsLoadingIndicator(
        @Suppress("UNUSED_PARAMETER") index: Int,
    ) = Spacer(
        modifier =
            Modifier
                .fillMaxWidth()
                .aspectRatio(0.70547944f)
                .background(Placeholder.color),
    )
}
