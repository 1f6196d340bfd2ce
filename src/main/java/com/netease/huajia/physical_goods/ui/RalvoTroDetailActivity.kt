/*
 * Shows a physical goods detail page in Compose, built from a shared scaffold, a row of SKU
 * thumbnails, a bottom button and a dialog layer driven by the view model. Launch arguments are
 * read lazily from the intent and handed to the view model in onCreate, right after the editor
 * launcher is registered. Editor events from the view model start the editor through that
 * launcher, and its result records whether goods were saved and may close this page. The back
 * press, the scaffold's close callback and an editor-requested close each set a RESULT_OK intent
 * carrying the goodsEdited flag before the page finishes.
 */
package com.netease.huajia.physical_goods.ui

import app.alert.AlertActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge as appButtonMediumRerun
import com.netease.huajia.R as CommonR
import app.ralvotro.detail.RalvoTroDetailViewModel as RalvoTroDetailViewModel2
import app.ui.divider.ListDivider as AppDivider
import com.netease.huajia.R
import app.image.bigGridCard
import app.interaction.clickableHuajia
import app.list.horizontalFadingEdge
import app.nav.ActivityNavigator
import app.nav.BooleanResult
import ralvotro.ui.RalvoTroDetailDialogUI
import ralvotro.ui.RalvoTroDetailScaffold as PhysicalGoodsDetailPageScaffold
import app.route.LandeFenActivityBase
import app.route.LandeFenArgs
import app.route.LandeFenResult
import app.route.RalvoTroRoutes
import app.theme.AppTheme
import modifier.paddingDp
import compose.withAlpha

class RalvoTroDetailActivity : AlertActivity() {

    /**
     * Lazy, so the intent is first read in onCreate; parsing fails with an exception if the "_arg"
     * extra is missing or has another type.
     */
    private val launchArgs: RalvoTroRoutes.GoodsDetailArgs by lazy { parseLaunchArgs(this) }
    /**
     * Assigned in onCreate before setContent, so the launch call in UIEventBlock always finds it
     * initialized.
     */
    private lateinit var editGoodsLauncher: ActivityResultLauncher<LandeFenArgs>
    /**
     * Starts false and is overwritten by each editor result, so a later result with goodsSaved
     * false replaces an earlier true.
     */
    private var goodsEdited: Boolean = false

    // Never changed, so the base activity always sees false
    private var backEnabled = false

    /**
     * viewModels() scopes the view model to this activity, so it survives configuration changes.
     */
    private val viewModel: RalvoTroDetailViewModel2 by viewModels()

    // Used both as the contract and as the result callback of the editor launcher
    private val editGoodsContract by lazy {
        // The same object is passed to registerForActivityResult as both the contract and the
        // result callback.
        object : LandeFenActivityBase() {
            override fun onActivityResult(result: LandeFenResult?) {
                // A null result leaves goodsEdited and the page unchanged.
                result?.let {
                    goodsEdited = it.goodsSaved
                    // The result is set before finish so that the calling screen receives the
                    // current goodsEdited value.
                    if (it.closeGoodsDetailPage) {
                        setEditResult()
                        finish()
                    }
                }
            }
        }
    }

    @Composable
    private fun UIEventBlock() {

        // Keyed on Unit, so collection starts once when this block enters composition and runs
        // until it leaves.
        LaunchedEffect(Unit) {
            viewModel.events.collect {
                when (it) {
                    is RalvoTroDetailViewModel2.DetailEvent.RouteEditorPage -> {
                        // Only the editor-route event is handled; its skuId, customize and counts
                        // are copied one-to-one into the editor arguments.
                        editGoodsLauncher.launch(
                            LandeFenArgs(
                                skuId = it.args.skuId,
                                customize = it.args.customize,
                                counts = it.args.counts
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh intent on each call, so the last call before finishing decides the result;
     * the code is RESULT_OK even when nothing was edited, and only the boolean tells the cases
     * apart.
     */
    private fun setEditResult() {
        val intent = Intent()
        ActivityNavigator.putResult(intent, BooleanResult(goodsEdited))
        setResult(Activity.RESULT_OK, intent)
    }

    @Composable
    private fun BottomBar() {
        Column(
            modifier = Modifier.background(MaterialTheme.colors.surface)
        ) {
            AppDivider()
            // The click only sets the loading flag to true.
            appButtonMediumRerun(
                text = stringResource(R.string.physical_bespoke_customize),
                modifier = Modifier.paddingDp(12),
                onClick = {
                    viewModel.loading.value = true
                }
            )
        }
    }

    @Composable
    private fun SkuSelectorEntrance() {
        // Draws nothing until the detail payload has loaded.
        val goods = viewModel.detailPayload.value?.ralvoTro ?: return
        val lazyListState = rememberLazyListState()
        // The outer padding adds 6dp above the 40dp clickable row, and the inner padding leaves 40
        // - 6 - 6 = 28dp of content height, so each thumbnail is a 28dp square.
        Row(
            modifier = Modifier
                .padding(start = 0.dp, top = 6.dp, end = 0.dp, bottom = 0.dp)
                .fillMaxWidth()
                .height(40.dp)
                .clickableHuajia("") {
                    viewModel.loading.value = true
                }
                .padding(start = 0.dp, top = 6.dp, end = 0.dp, bottom = 6.dp)
        ) {
            // weight(1f) gives the thumbnails the width left after the count label; scrolling is
            // off, so thumbnails that do not fit are cut and faded by the 32dp edge.
            LazyRow(
                modifier = Modifier
                    .weight(1f)
                    .horizontalFadingEdge(lazyListState, 32.dp),
                state = lazyListState,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                userScrollEnabled = false
            ) {
                // One square thumbnail per SKU; with an empty list no thumbnails are drawn, while
                // the label still shows the count.
                items(goods.skuList.size) { index ->
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(4.dp))
                    ) {
                        bigGridCard(
                            url = goods.skuList[index].imageUrl,
                            modifier = Modifier
                                .fillMaxHeight()
                                .aspectRatio(1f)
                        )
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(MaterialTheme.colors.surface),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label shows the number of SKUs, whether or not all of them fit in the row.
                Text(
                    text = stringResource(R.string.physical_sku_count, goods.skuList.size),
                    style = AppTheme.text.caption,
                    color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
                )
                Icon(
                    painter = painterResource(CommonR.drawable.ic_arrow_right),
                    contentDescription = "",
                    tint = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.tertiary)
                )
            }
        }
    }

    fun isBackEnabled(): Boolean {
        return backEnabled
    }

    /**
     * The result is set before the default back handling finishes the activity.
     */
    override fun onBackPressed() {
        setEditResult()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before setContent and before the activity is started, as result registration
        // requires.
        editGoodsLauncher = registerForActivityResult(editGoodsContract, editGoodsContract)
        viewModel.setup(this, launchArgs)

        setContent {
            AppTheme {
                // Arguments are passed by position: a close callback, a load callback, a true
                // flag, a silent refresh callback, an empty callback, the bottom bar, and then the
                // content slot.
                PhysicalGoodsDetailPageScaffold(
                    viewModel.helper,
                    {

                        // The close path sets the same result as the back press before finishing.
                        setEditResult()
                        finish()
                    },
                    {
                        viewModel.loadDetail(self())
                    },
                    true,
                    {
                        viewModel.refreshDetailDataSilently(self())
                    },
                    // CustomerServiceRouter.openSimBot(host, goodsId, GoodsSource.OFFICIAL_CUSTOM): no file holds it.
                    {},
                    {
                        BottomBar()
                    }
                ) {
                    SkuSelectorEntrance()
                }
                RalvoTroDetailDialogUI(
                    viewModel = viewModel
                )
                UIEventBlock()

                // Read during composition, so the effect below restarts whenever the selected SKU
                // changes.
                val selectedSku = viewModel.findSelectedSku()
                LaunchedEffect(selectedSku) {
                    // If no SKU is selected, nothing happens. For example, selecting a SKU priced
                    // at 1999 cents copies pageData with goodsPriceCents 1999 and that SKU's id;
                    // when pageData is null, null is passed on.
                    val sku = viewModel.findSelectedSku()
                    if (sku != null) {
                        viewModel.helper.refreshContent(
                            self(),
                            viewModel.helper.pageData?.copy(
                                goodsPriceCents = sku.priceCents,
                                skuId = sku.id,
                            )
                        )
                    }
                }
            }

        }

    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the return from the editor.
        viewModel.trackDetailView()
    }

    companion object {
        private fun parseLaunchArgs(activity: RalvoTroDetailActivity): RalvoTroRoutes.GoodsDetailArgs {
            val intent = activity.intent!!
            return intent.getParcelableExtra<Parcelable>("_arg")!! as RalvoTroRoutes.GoodsDetailArgs
        }
    }
}
