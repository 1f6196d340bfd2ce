/*
 * Renders a payment-method settings screen that lists pay methods and lets the user reorder them
 * by dragging. PaySettingPage wraps the content in a scaffold with a back-enabled top bar.
 * AppLoadableStateful drives loading from the view model, with initData as its init hook. The body
 * reads the methods and owns the sortMode flag. PayMethodSortBlock keeps a local reorderable copy,
 * switches between the sort and done actions, and reports the final order back. An unchanged order
 * just leaves sort mode; a changed one goes to submitWithdrawMethods along with a callback that
 * leaves sort mode.
 */
package accountsecurity

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.image.thumbnail
import app.image2.LoadingScene
import app.interaction.clickableWithLabel
import app.layout.AppScaffold
import app.layout.AppLoadableStateful
import app.list.ListDraggableItem
import app.list.listDragGestures
import app.list.rememberListDragDropState
import app.res2.DrawableRes
import app.theme.AppDesign
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer
import appbar.AppCommonTopAppBar
import com.netease.huajia.core.model.pay.PayMethod
import settings.viewmodel.PaySettingViewModel
import settings.resources.StringResources
import common.CommonStrings
import compose.withAlpha

/**
 * Used for both the width and the height of each method icon, so icons render as 20dp squares.
 */
private val iconSize = 20.dp

@Composable
fun PaySettingPage(onBackClicked: () -> Unit, paySettingViewModel: PaySettingViewModel = viewModel()) {
    // Read during composition because the confirm handler that needs it for submitWithdrawMethods
    // runs outside composition.
    val context = LocalContext.current
    AppScaffold(topBar = {
        PaySettingTopBar(onBackClicked)
    }) {
        PaySettingPageContent(paySettingViewModel, context, it)
    }
}

@Composable
private fun PaySettingTopBar(onBackClicked: () -> Unit) {
    AppCommonTopAppBar(
        title = stringResource(StringResources.paySettingTitle),
        onBack = onBackClicked
    )
}

@Composable
private fun PaySettingPageContent(
    viewModel: PaySettingViewModel,
    context: Context,
    innerPadding: PaddingValues
) {
    // Receives the view model's load state and error message, writes reported state changes back
    // through updateLoadState, and calls initData from its init hook.
    AppLoadableStateful(
        loadState = viewModel.loadState,
        errorMessage = viewModel.errorMessage,
        onLoadStateChange = {
            viewModel.updateLoadState(it)
        },
        onInit = {
            viewModel.initData()
        }
    ) {
        PaySettingBody(innerPadding, viewModel, context)
    }
}

@Composable
private fun PaySettingBody(
    innerPadding: PaddingValues,
    viewModel: PaySettingViewModel,
    context: Context
) {
    // Because this column scrolls vertically, the nested LazyColumn further down needs a bounded
    // maximum height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(innerPadding)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top
    ) {
        GroupSpacer()
        // A null payMethodInfo gives an empty list, and PayMethodSortBlock then draws nothing at
        // all.
        val list = viewModel.payMethodInfo?.payMethods ?: emptyList()
        // Held here rather than inside the sort block so the confirm handler can clear it after a
        // submission; plain remember keeps it across recompositions only.
        var sortMode by remember { mutableStateOf(false) }

        PayMethodSortBlock(
            payMethods = list,
            sortMode = sortMode,
            onSortConfirmed = {
                if (it == list) {
                    sortMode = false
                    return@PayMethodSortBlock
                } else {
                    // Sort mode stays on until the view model invokes this callback.
                    viewModel.submitWithdrawMethods(context, it){ sortMode = false }
                }
            },
            onEnterSortMode = {
                sortMode = true
            }
        )


    }
}

/**
 * Draws one row with the icon, then the title taking the remaining width through weight 1f, then a
 * drag handle.
 */
@Composable
private fun PayMethodItem(
    method: PayMethod,
    selected: Boolean,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .background(AppTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        thumbnail(
            imageUrl = method.icon,
            scene = LoadingScene.PAY_METHOD_ICON,
            width = iconSize,
            height = iconSize,
        )
        Text(
            text = method.title,
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp),
            color = AppTheme.colors.onSurface,
            style = AppTheme.typography.body1
        )
        // Callers pass sortMode here, so every row shows the handle while sorting and none do
        // otherwise.
        if (selected) {
            Icon(
                painter = painterResource(DrawableRes.icDragHandle),
                contentDescription = null,
                tint = AppTheme.colors.onSurface.withAlpha(AppDesign.alphas.medium),
                modifier = Modifier.padding(start = 8.dp)
            )
        }
    }
}

/**
 * Shows the header with the sort toggle, the draggable list and a tip. It takes sortMode from the
 * caller and reports changes through callbacks, so it never owns that flag.
 */
@Composable
private fun PayMethodSortBlock(
    payMethods: List<PayMethod>,
    sortMode: Boolean,
    onSortConfirmed: (List<PayMethod>) -> Unit,
    onEnterSortMode: () -> Unit,
    modifier: Modifier = Modifier
) {
    // With no methods, the header, the list and the tip are all omitted.
    if (payMethods.isEmpty()) return

    // The copy is keyed on payMethods, so a new list from the view model rebuilds it and discards
    // any drag order not yet submitted.
    Column(modifier = modifier) {
        // Local copy that is reordered while dragging
        val items = remember(payMethods) { mutableStateListOf(*payMethods.toTypedArray()) }

        Row(
            modifier = Modifier.padding(start = 12.dp, top = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(StringResources.payMethodListTitle),
                    color = AppTheme.colors.onSurface.withAlpha(AppDesign.alphas.medium),
                    style = AppDesign.textStyles.label
                )
                if (sortMode) {
                    Text(
                        text = stringResource(StringResources.payMethodSortHint),
                        modifier = Modifier.padding(start = 2.dp),
                        color = AppTheme.colors.primary,
                        style = AppDesign.textStyles.label
                    )
                }
            }
            // In sort mode a click confirms the current order; otherwise it enters sort mode.
            Row(
                modifier = Modifier
                    .clickableWithLabel("支付方式排序") {
                        if (sortMode) {
                            // toList passes a snapshot, so the caller's comparison and submission
                            // see a list that later drags cannot change.
                            onSortConfirmed(items.toList())
                        } else {
                            onEnterSortMode()
                        }
                    }
                    .padding(start = 8.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The toggle's icon and label share this color, and it turns primary while
                // sorting.
                val toggleColor = if (sortMode) {
                    AppTheme.colors.primary
                } else {
                    AppTheme.colors.onSurface.withAlpha(AppDesign.alphas.high)
                }
                Icon(
                    painter = painterResource(DrawableRes.icSort),
                    contentDescription = null,
                    tint = toggleColor
                )
                Text(
                    text = stringResource(if (sortMode) CommonStrings.done else CommonStrings.sort),
                    modifier = Modifier.padding(start = 2.dp),
                    color = toggleColor,
                    style = AppDesign.textStyles.label
                )
            }
        }

        val listState = rememberLazyListState()
        // A move removes the item at from and inserts it at to. For example, [A,B,C] with from 0
        // and to 2 becomes [B,C] and then [B,C,A].
        val dragState = rememberListDragDropState(listState, 0f) { from, to ->
            items.add(to, items.removeAt(from))
        }
        // The list's maximum height is capped at the screen height so the lazy list is bounded
        // inside the scrolling column.
        var listModifier = Modifier.heightIn(max = LocalConfiguration.current.screenHeightDp.dp)
        // Drag gestures are attached only in sort mode, so outside it the list cannot be
        // rearranged.
        if (sortMode) {
            listModifier = listModifier.listDragGestures(dragState)
        }

        LazyColumn(
            modifier = listModifier,
            state = listState
        ) {
            // Keying by type lets each row keep its identity while items move. Two methods sharing
            // a type would produce duplicate keys, which LazyColumn rejects. The constant content
            // type marks every row as the same kind.
            items(items.size, key = { items[it].type }, contentType = { 0 }) { index ->
                val method = items[index]
                ListDraggableItem(dragState, index) { isDragging ->
                    val scale by animateFloatAsState(targetValue = if (isDragging) 1.15f else 1f, label = "")
                    PayMethodItem(method, sortMode, Modifier.scale(scale))
                }
            }
        }
        // The tip row sits under the list and appears whenever there is at least one method,
        // whatever the sort mode.
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val tipColor = AppTheme.colors.onSurface.withAlpha(AppDesign.alphas.medium)
            Icon(
                painter = painterResource(DrawableRes.icTip),
                contentDescription = null,
                tint = tipColor
            )
            Text(
                text = stringResource(StringResources.payMethodTip),
                modifier = Modifier.padding(start = 2.dp),
                color = tipColor,
                style = AppDesign.textStyles.caption
            )
        }
    }
}
