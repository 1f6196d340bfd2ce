/*
 * Shows a product's data page plus two bottom-sheet tip dialogs, all fed by a ProductResp passed
 * in through launch args. The companion's start packs the response and the ovs flag into
 * parcelable args and navigates here. onCreate reads those args back and hands them to the view
 * model before any UI is composed. DialogBlock then reads view model state: isLoading shows the
 * stats tip sheet, and a non-null orderStat opens a second sheet listing its tips beside dots.
 * Both sheets share TipDialogContent for their top bar and padded, scrolling body.
 */
package com.netease.huajia.product_management.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.alert.AlertActivity
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.product.state.ProductDetailViewModel
import app.theme.AppTheme
import utils.pxToDp
import product.management.ui.ProductDataPage
import com.netease.huajia.product_management.network.ProductResp
import com.netease.huajia.product_management.ui.ProductDataActivity.Companion.ProductDataArgs
import kotlinx.parcelize.Parcelize
import app.nav.ActivityArgs
import app.nav.ActivityNavigator

class ProductDataActivity : AlertActivity() {

    private val viewModel by viewModels<ProductDetailViewModel>()

    /**
     * Resolved on first access in onCreate; the non-null assertion throws if the intent carries no
     * ProductDataArgs, so launches must go through start.
     */
    private val args: ProductDataArgs by lazy { ActivityNavigator.getArgs<ProductDataArgs>(intent)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seeds the view model from the launch args before setContent, so the first composition
        // already sees them.
        viewModel.updateDetail(args.productDetailPayload, args.ovs)
        setContent {
            AppTheme {
                ProductDataPage({ onBackPressed() })
                // Composed after the page inside the same theme, so its sheets draw over the page.
                DialogBlock()
            }
        }
    }

    @Composable
    private fun DialogBlock() {
        // Until productDetail is non-null, this early return skips both sheets.
        val resp = viewModel.productDetail ?: return
        val textStyle = AppTheme.text.body2.copy(
            color = AppTheme.colors.onSurface,
            lineHeight = 18.5.sp
        )
        // Visibility follows viewModel.isLoading; both swipe-dismiss and the close button clear
        // it.
        BottomSheetDialog(
            show = viewModel.isLoading,
            onDismiss = { viewModel.isLoading = false }
        ) {
            TipDialogContent("商品数据说明", { viewModel.isLoading = false }) { modifier ->
                Text(resp.extras.tips.stats, modifier, style = textStyle)
            }
        }

        // This sheet exists only while orderStat is non-null; clearing it on dismiss or close
        // removes the sheet from composition.
        viewModel.orderStat?.let { stat ->
            BottomSheetDialog(
                show = true,
                onDismiss = { viewModel.orderStat = null }
            ) {
                TipDialogContent(stat.title, { viewModel.orderStat = null }) { modifier ->
                    Column(modifier) {
                        // A null tips list leaves the column empty under the title.
                        stat.tips?.forEach { tip ->
                            Row {
                                val dotSize = 4.dp
                                // Per-row state that survives recomposition of that row; it stays
                                // null until the tip text has laid out once.
                                var firstLineHeight by remember { mutableStateOf<Float?>(null) }
                                Spacer(
                                    Modifier
                                        .padding(start = 0.dp, top = 0.dp, end = 6.dp, bottom = 0.dp)
                                        .size(dotSize)
                                        // Centers the dot on the first text line once its height is known
                                        .let { dot ->
                                            firstLineHeight?.let { height ->
                                                dot.offset(y = (pxToDp(height) - dotSize) / 2)
                                            } ?: dot
                                        }
                                        .background(textStyle.color, CircleShape)
                                )
                                Text(
                                    tip,
                                    onTextLayout = { layoutResult ->
                                        if (firstLineHeight == null) {
                                            firstLineHeight = layoutResult.getLineBottom(0) - layoutResult.getLineTop(0)
                                        }
                                    },
                                    style = textStyle
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the caller a modifier with full width, 24dp sides, 16dp top, 48dp bottom padding and
     * vertical scrolling; content must apply it to its root to get them.
     */
    @Composable
    private fun TipDialogContent(title: String, onBack: () -> Unit, content: @Composable (Modifier) -> Unit) {
        BottomSheetDialogScaffold(
            topBar = { dialogDefaultTopBar(title, onClose = onBack) }
        ) {
            content(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 48.dp)
                    .verticalScroll(rememberScrollState())
            )
        }
    }

    companion object {
        /**
         * Parcelize lets the args travel in the intent, so ProductResp has to be a type Parcelize
         * can write.
         */
        @Parcelize
        data class ProductDataArgs(
            val productDetailPayload: ProductResp,
            val ovs: Boolean
        ) : ActivityArgs

        fun start(context: Context, productDetailPayload: ProductResp, ovs: Boolean) {
            val args = ProductDataArgs(productDetailPayload, ovs)
            // The target is named by its class-name string rather than by the class object.
            ActivityNavigator.navigate(context, ProductDataActivity::class.java.name, args = args)
        }
    }
}
