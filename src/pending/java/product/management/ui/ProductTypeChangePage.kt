/*
 * Builds a Compose screen for moving a product to a different product type. The top bar offers
 * back navigation, the scrolling body shows a product summary above the selectable types, and the
 * bottom bar holds a confirm button. Every block reads and writes one ProductTypeChangeViewModel.
 * Tapping a type stores it in targetTypeItemState, which recomposes the list to mark it selected.
 * Confirm later reads that same state to either show a hint or call checkForProductTypeChange.
 */
package product.management.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.formatCurrency
import app.image.thumbnail
import app.image2.ImageUrlBuilder
import app.layout.AppScaffold
import app.product.state.ProductTypeChangeViewModel
import app.theme.AppTheme
import app.appbar.AppCommonTopAppBar
import appbar.NavigationIcon
import app.button2.appButtonLarge
import app.res.CommonStrings
import app.ui.spacer.FilledWeakSpacer
import app.ui.util.paddingDp
import compose.withAlpha
import product.listing.dialog.productTypeItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.netease.huajia.products.model.ProductTypeSelectorItemInfo
import kotlin.math.roundToInt

@Composable
private fun productInfoBlock(viewModel: ProductTypeChangeViewModel = viewModel()) {
    // Renders nothing until productState holds a value, while the options block below still
    // renders.
    val productInfoValue = viewModel.productState.value ?: return

    val imageSize = 64.dp
    val cornerRadius = 4.dp

    Row(
        modifier = Modifier.fillMaxWidth().paddingDp(12),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The image is requested at four times the displayed dp size. For example, 64.dp * 4 gives
        // a value of 256, which is passed as both width and height to resizedUrl, while the
        // thumbnail is drawn at 64.dp.
        thumbnail(
            url = ImageUrlBuilder.resizedUrl(
                productInfoValue.coverUrl.url,
                (imageSize * 4).value.roundToInt(),
                (imageSize * 4).value.roundToInt(),
                null,
            ),
            width = imageSize,
            height = imageSize,
            modifier = Modifier.border(0.5.dp, AppTheme.colors.outline.primary, RoundedCornerShape(cornerRadius)),
            cornerRadius = cornerRadius,
        )

        Column(
            modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(productInfoValue.name, color = MaterialTheme.colors.i, style = AppTheme.typography.title)
            // The current type name comes from the view model rather than from productState.
            Text(
                text = "当前橱窗类型：${viewModel.currentTypeName}",
                color = MaterialTheme.colors.i.withAlpha(AppTheme.alphas.secondary),
                style = AppTheme.typography.body,
            )
            // The price is kept in cents, and formatCurrency turns it into display text.
            Text(
                formatCurrency(productInfoValue.priceCents),
                color = AppTheme.colors.text.price,
                style = AppTheme.typography.price,
            )
        }
    }
}

@Composable
internal fun productTypeChangePage(viewModel: ProductTypeChangeViewModel = viewModel(), onBackClicked: () -> Unit) {
    // The scope belongs to this composition, so a confirm coroutine is cancelled if the page
    // leaves composition.
    val scope = rememberCoroutineScope()
    // The confirm button sits in bottomBar, so it stays in place while pageContent scrolls under
    // the padding that the scaffold supplies.
    AppScaffold(
        topBar = { topBar(onBackClicked) },
        bottomBar = { productTypeChangeContent(scope, viewModel) },
    ) { paddingValues ->
        pageContent(viewModel, paddingValues)
    }
}

@Composable
private fun topBar(onBackClicked: () -> Unit) {
    AppCommonTopAppBar(
        title = "修改橱窗类型",
        navigationIcon = NavigationIcon.BACK,
        onBackClick = onBackClicked
    )
}

@Composable
private fun productTypeChangeContent(scope: CoroutineScope, viewModel: ProductTypeChangeViewModel) {
    Box {
        Box(modifier = Modifier.fillMaxWidth().background(MaterialTheme.colors.n).paddingDp(12)) {
            // The click only starts the coroutine; the selection check and the submission both
            // happen inside launchTypeRequiredCheck.
            appButtonLarge(text = stringResource(CommonStrings.confirm)) {
                launchTypeRequiredCheck(scope, viewModel)
            }
        }
        FilledWeakSpacer()
    }
}

// Without a selected target type only a hint is shown; otherwise the change is submitted.
private fun launchTypeRequiredCheck(scope: CoroutineScope, viewModel: ProductTypeChangeViewModel) {
    scope.launch {
        // The target is read when the coroutine runs, so it reflects the latest tap. The value is
        // null when nothing is selected or when the selected item's type is null.
        val targetTypeItem = viewModel.targetTypeItemState.value?.type

        if (targetTypeItem == null) {
            viewModel.showToast("请先选择一个橱窗类型")
            return@launch
        }

        // Reached only with a non-null target type, so the view model never receives a submission
        // without a selection.
        viewModel.checkForProductTypeChange()
    }
}

@Composable
private fun pageContent(viewModel: ProductTypeChangeViewModel, paddingValues: PaddingValues) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(paddingValues).verticalScroll(rememberScrollState())
    ) {
        // The same viewModel is passed explicitly to both blocks, so they share one instance
        // instead of relying on their viewModel() defaults.
        productInfoBlock(viewModel)

        // A 12dp filled band separates the product summary from the type options.
        Spacer(modifier = Modifier.fillMaxWidth().height(12.dp).background(MaterialTheme.colors.c))

        productTypeOptionsBlock(viewModel)
    }
}

@Composable
private fun productTypeOptionsBlock(viewModel: ProductTypeChangeViewModel = viewModel()) {
    Column {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.k,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = "将橱窗类型修改为", color = MaterialTheme.colors.i, style = AppTheme.typography.title)
            // The target type name is shown next to the heading, so it updates as the selection
            // changes.
            Text(text = viewModel.targetTypeName, color = MaterialTheme.colors.i, style = MaterialTheme.typography.b)
        }

        Column(
            modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            val currentTypeItem = viewModel.currentTypeItemState.value
            // Hides the type the product already has. For example, with items A, B and C and
            // current type B, only A and C are listed. When currentTypeItem is null, each item's
            // type is compared against null instead.
            val typeItems = viewModel.typeItemsState.value.filter { it.type != currentTypeItem?.type }
            for (typeItem in typeItems) {
                productTypeItem(
                    type = typeItem.type,
                    label = typeItem.title,
                    list = typeItem.descriptions,
                    selected = typeItem == viewModel.targetTypeItemState.value,
                    onClick = { selectType(viewModel, typeItem) }
                )
            }
        }
    }
}

/**
 * Writing this state recomposes the options list to move the selection mark. It also sets the
 * value that the confirm check reads next.
 */
private fun selectType(viewModel: ProductTypeChangeViewModel, it: ProductTypeSelectorItemInfo) {
    viewModel.targetTypeItemState.value = it
}
