/*
 * Builds sample Compose content for the buyers list. The sample includes fixed labels, a view
 * model fed a one-page paging flow, and MyBuyersPage. getPaddedLambda exposes the padded lambda,
 * which insets BuyerListPage by the padding its caller passes in.
 */
package buyer.achievement

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.PagingData
import buyers.MyBuyersViewModel
import com.netease.huajia.cooperated_buyer.model.MyBuyer
import com.netease.huajia.cooperated_buyer.ui.BuyerListPage
import com.netease.huajia.cooperated_buyer.ui.MyBuyersPage
import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import kotlinx.coroutines.flow.flowOf

object MyBuyersPageComposables {

    private val myBuyersContentLambda: @Composable () -> Unit = {
        val viewModel = viewModel<MyBuyersViewModel>()
        val labels = (0..4).map {
            RemoteZalvaTro(
                id = it.toString(),
                name = "标签标签标签${it}"
            )
        }
        val context = LocalContext.current
        viewModel.init(
            context,
            labels = labels,
            dataFlow = flowOf(
                PagingData.from(
                    listOf(
                        MyBuyer.create(),
                        MyBuyer.create(
                            uid = "2",
                            nickname = "nameLongLongLongLongLongLongLongLong",
                            latestInviteTime = 99999999999L,
                            labels = labels,
                        )
                    ),
                )
            ),
        )
        MyBuyersPage(onContentEmpty = {}, remoteViewModel = viewModel)
    }
    /**
     * Applies the caller's inner padding as a modifier so the list is inset by whatever its
     * container reserves.
     */
    private val myBuyersPaddedLambda: @Composable (PaddingValues) -> Unit = { innerPadding ->
        BuyerListPage(modifier = Modifier.padding(innerPadding))
    }

    fun getPaddedLambda(): @Composable (PaddingValues) -> Unit = myBuyersPaddedLambda
}
