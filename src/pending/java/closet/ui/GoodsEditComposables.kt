/*
 * Holds Compose lambdas for the goods edit screen as object-level values, each delegating to a
 * private composable: one lazy-list item that centres a header image and three RowScope lambdas. A
 * private lambda builds a sample edit page. It gets a ClosetGoodsEditViewModel from
 * LocalViewModelStoreOwner, throwing through error when none is provided. It creates three sample
 * goods and passes them to initialize. It then appends a GoodsFormStore for each sample to
 * goodsList, sets loadState to LOADED and finally renders closetGoodsEditPage with no-op keyboard
 * callbacks. These steps run in exactly that order within one composition.
 */
package closet.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.closet.ClosetGoodsCoverForEdit
import app.common.formatCurrencyValue
import app.loadable.LoadState
import app.media2.MediaSelection
import app.route.ClosetRouter
import closet.res.IconResources
import closet.vm.ClosetGoodsEditViewModel
import closet.vm.GoodsFormStore
import com.netease.huajia.media_manager.model.Media
import ordertype.OrderType

/**
 * 商品编辑页用到的可组合 lambda
 */
object GoodsEditComposables {
    /**
     * These are vals on an object, so each lambda instance is created once, when the object
     * initialises. Callers then reuse that same instance instead of a new lambda per composition.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = { buildItemContent() }

    val scaffoldLambda1: @Composable RowScope.() -> Unit = { buildScaffoldOne() }

    val scaffoldLambda2: @Composable RowScope.() -> Unit = { buildScaffoldTwo() }

    val scaffoldLambda3: @Composable RowScope.() -> Unit = { buildScaffoldThree() }

    // 用示例数据填充编辑页
    private val goodsEditLambda: @Composable () -> Unit = {
        val vm = viewModel<ClosetGoodsEditViewModel>(
            viewModelStoreOwner = LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"),
            extras = (LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        )

        val theGoodsList = (0 until 3).map { i ->
            ClosetRouter.ClosetGoodsArgs.InitializedGoodsInfo(
                name = "商品名称$i",
                coverImages = listOf(
                    ClosetRouter.ClosetGoodsCover(
                        mediaManagement = MediaSelection(
                            media = Media(url = "")
                        ),
                        orderFileId = null,
                        goodsCoverId = null,
                        isPrivateUrl = false
                    )
                ),
                payPriceCents = null,
                firstPayTsSeconds = null, purchaseChannel = null,
                customPurchaseChannelName = null, description = "商品描述",
                importFrom = OrderType.OTHERS,
                goodsId = null,
                orderId = null,
                customSellerName = "卖家昵称",
                sellerInfo = null
            )
        }
        vm.initialize(
            ClosetRouter.ClosetGoodsCreateArgs(
                msgId = "", goodsList = theGoodsList, fromNotification = true
            )
        )
        vm.goodsList.addAll(theGoodsList.map {
            // Each sample becomes a form, and the samples differ only by the name suffix 0, 1 or
            // 2. Covers map to ClosetGoodsCoverForEdit, with goodsCoverId carried into
            // goodsCoverUrlId and a null cover list becoming empty. payPriceCents is formatted by
            // formatCurrencyValue, or becomes an empty string when null, as it is for every
            // sample. purchaseDate keeps the seconds timestamp unchanged.
            GoodsFormStore(
                formData = GoodsFormStore.FormData(
                    name = it.name,
                    coverImages = it.coverImages?.map { cover ->
                        ClosetGoodsCoverForEdit(
                            mediaManagement = cover.mediaManagement,
                            orderFileId = cover.orderFileId,
                            goodsCoverUrlId = cover.goodsCoverId,
                            isPrivateUrl = cover.isPrivateUrl
                        )
                    } ?: emptyList(),
                    price = it.payPriceCents?.let { p ->
                        formatCurrencyValue(p)
                    } ?: "",
                    purchaseDate = it.firstPayTsSeconds,
                    description = it.description,
                    purchaseChannel = null,
                    customPurchaseChannelName = it.customPurchaseChannelName,
                    sellerName = it.customSellerName
                ),
                goodsId = it.goodsId,
                importFrom = it.importFrom,
                orderId = it.orderId,
                sellerInfo = it.sellerInfo
            )
        })

        vm.loadState.value = LoadState.LOADED
        closetGoodsEditPage(vm = vm, onHideSoftwareKeyboard = {}, onRequestSoftwareKeyboard = {})
    }

    @Composable
    private fun buildScaffoldOne() {
    }

    @Composable
    private fun buildScaffoldTwo() {
    }

    @Composable
    private fun buildScaffoldThree() {
    }

    /**
     * The Box fills the row width and centres the icon inside it. Because contentDescription is
     * null, accessibility services treat the image as decorative.
     */
    @Composable
    private fun LazyItemScope.buildItemContent() {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(IconResources.listHeaderImage), contentDescription = null
            )
        }
    }
}
