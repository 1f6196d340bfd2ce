/*
 * Renders a shipping tracing detail screen from a view model: ShippingTracingDetailPage puts a top
 * bar and a loadable body inside a scaffold. The body lets AppLoadableStateful drive loading
 * through the view model's status, message and loadShippingTracingDetail. Once a payload exists, a
 * LazyColumn lists a carrier header, a trace-node timeline when there are nodes, and the delivery
 * address. The timeline block keeps remembered offsets reported by its first and last node items
 * and feeds them to drawHighlightStageLine on its own Column.
 */
package orders.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import appbar.AppCommonTopAppBar
import com.netease.huajia.physical_base.model.ShippingAddress
import com.netease.huajia.physical_base.model.ShippingTracing
import com.netease.huajia.physical_orders.model.ShippingTracingDetailPayload
import com.netease.huajia.share.ShareUtil
import common.CommonStrings
import coreui.CoreActivity
import app.interaction.clickableHuajia as appClickable
import highlight.drawHighlightStageLine
import app.image.Avatar as drawAvatarCard
import app.layout.AppLoadable as AppLoadableStateful
import app.layout.AppScaffold
import ralvibex.TracingNodeItem
import app.syrotor.ShippingTracingDetailViewModel
import app.res2.DrawableRes
import app.button.ActionButtonType as OrderStrings
import app.theme.AppTheme
import compose.paddingAllInt as paddingAll
import compose.withAlpha

@Composable
fun ShippingTracingDetailPage(
    onBackClicked: () -> Unit,
    viewModel: ShippingTracingDetailViewModel = viewModel(),
) {
    AppScaffold(
        topBar = { ShippingTracingTopBar(onBackClicked) },
        content = { ShippingTracingContent(viewModel, it) },
    )
}

@Composable
private fun ShippingTracingTopBar(onBackClicked: () -> Unit) {
    AppCommonTopAppBar(
        title = stringResource(OrderStrings.pageTitle),
        onNavigationClick = onBackClicked,
    )
}

@Composable
private fun ShippingTracingContent(
    viewModel: ShippingTracingDetailViewModel,
    innerPadding: PaddingValues,
) {
    // Status is read from the view model, and updateState writes each change back, so the loader
    // and the view model share one status value.
    AppLoadableStateful(
        state = viewModel.status,
        errorWithRetryText = viewModel.message,
        updateState = { viewModel.status = it },
        performLoad = { viewModel.loadShippingTracingDetail() },
    ) {
        PayloadContent(viewModel, innerPadding)
    }
}

@Composable
private fun PayloadContent(viewModel: ShippingTracingDetailViewModel, innerPadding: PaddingValues) {
    // A null payload renders nothing here, so the content area stays blank until the view model
    // sets one.
    viewModel.payload?.let { payload ->
        LazyColumn(
            modifier = Modifier.padding(innerPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(12.dp),
        ) {
            buildTracingList(payload)
        }
    }
}

/**
 * Items are added in a fixed order: header, nodes, address. A null tracing gives one item (address
 * only). Tracing with zero nodes gives two, and tracing with nodes gives three.
 */
private fun LazyListScope.buildTracingList(payload: ShippingTracingDetailPayload) {
    payload.tracing?.let {
        item { ShippingTracingHeaderItem(it) }
        // An empty trace list skips the timeline item, so no empty card is drawn.
        if (it.traceNodes.isNotEmpty()) {
            item { TraceNodesItem(it) }
        }
    }
    // The address item is added whether or not tracing is present.
    item { ShippingAddressItem(payload) }
}

@Composable
private fun ShippingTracingHeaderItem(tracing: ShippingTracing) {
    ShippingCompanyBlock(tracing)
}

@Composable
private fun TraceNodesItem(tracing: ShippingTracing) {
    ShippingTraceNodesBlock(tracing.traceNodes)
}

@Composable
private fun ShippingAddressItem(payload: ShippingTracingDetailPayload) {
    ShippingAddressBlock(payload.address)
}

@Composable
fun ShippingAddressBlock(address: ShippingAddress) {
    // The row is a rounded surface card with the location icon on the left and the address text
    // stacked beside it.
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface, RoundedCornerShape(4.dp))
            .padding(12.dp, 8.dp)
    ) {
        Icon(
            painter = painterResource(DrawableRes.location),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        // Start-only padding of 6dp separates the text from the icon without adding vertical
        // space.
        Column(Modifier.padding(6.dp, 0.dp, 0.dp, 0.dp)) {
            Text(
                text = address.fullAddress,
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.body1,
            )
            Text(
                text = address.contactLine,
                modifier = Modifier.padding(0.dp, 2.dp, 0.dp, 0.dp),
                color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
                style = AppTheme.text.caption,
            )
        }
    }
}

@Composable
fun ShippingCompanyBlock(tracing: ShippingTracing) {
    // The context is read during composition because the click lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface, RoundedCornerShape(4.dp))
            .paddingAll(8),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // One secondary colour is shared by the tracking number and the copy label so both read as
        // de-emphasised.
        val secondaryColor = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary)
        // The inner row takes weight(1f), so it fills whatever width the copy label leaves and
        // keeps the label at the right edge.
        Row(
            modifier = Modifier
                .weight(1f)
                .paddingAll(4),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            tracing.companyAvatarUrl?.let { avatarUrl ->
                drawAvatarCard(
                    url = avatarUrl,
                    size = 16.dp,
                )
            }
            // weight(1f, false) lets a long company name shrink to leave room for the tracking
            // number without stretching a short one.
            Text(
                text = tracing.companyName,
                modifier = Modifier.weight(1f, false),
                style = AppTheme.text.body1,
            )
            Text(
                text = tracing.trackingNumber,
                color = secondaryColor,
                style = AppTheme.text.caption,
            )
        }
        // Clicking copies the tracking number through ShareUtil with the context as a
        // CoreActivity, then shows a toast with the localized copied string.
        Text(
            text = stringResource(OrderStrings.copyLabel),
            modifier = Modifier
                .appClickable("", onClick = {
                    val activity = context as CoreActivity
                    ShareUtil.copyToClipboard(activity, tracing.trackingNumber)
                    activity.showToastOrEmpty(
                        context.getString(CommonStrings.copied),
                    )
                })
                .paddingAll(4),
            color = secondaryColor,
            style = AppTheme.text.caption,
        )
    }
}

@Composable
fun ShippingTraceNodesBlock(traceNodes: List<ShippingTracing.TracingNode>) {
    // All three offsets start at Offset.Zero until the node items report positions. Start and
    // first-node offsets always receive the same value.
    val startOffset = remember { mutableStateOf(Offset.Zero) }
    val endOffset = remember { mutableStateOf(Offset.Zero) }
    val firstNodeOffset = remember { mutableStateOf(Offset.Zero) }

    // The draw modifier reads the state values, so each offset a node reports recomposes this
    // Column and redraws the line with the new positions.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.surface, RoundedCornerShape(4.dp))
            .paddingAll(12)
            .drawHighlightStageLine(firstNodeOffset.value, startOffset.value, endOffset.value),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // With a single node, index 0 is also lastIndex, so both branches run and start,
        // first-node and end offsets all get the same value.
        traceNodes.forEachIndexed { index, node ->
            TracingNodeItem(
                node = node,
                isFirst = index == 0,
                // The first node's offset feeds the line start, the last node's its end.
                onStateChange = { offset ->
                    if (index == 0) {
                        startOffset.value = offset
                        firstNodeOffset.value = offset
                    }
                    if (index == traceNodes.lastIndex) {
                        endOffset.value = offset
                    }
                },
            )
        }
    }
}
