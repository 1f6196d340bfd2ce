/*
 * Shows an order confirmation screen before payment, driven entirely by OrderPayViewModel.
 * DalsaRenPage builds the scaffold, and its bottom button only asks the view model to show a
 * sheet. The loadable wrapper triggers loadProjectOrderInfo and reports state changes back through
 * setLoadState. Once content is shown, PageContent renders the project, artist, amount, delivery
 * stages and stage payment options from uiState.projectOrderPreviewInfo. Picking an option goes
 * back to selectStagePayOption, so the highlighted choice is whatever the view model stores.
 */
package obbevo.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.netease.huajia.core.model.delivery.DeliveryStage
import com.netease.huajia.obbevo_base.model.ProjectOrderPreviewInfo
import com.netease.huajia.obbevo_base.model.ProjectOrderPreviewInfo.StagePayOption
import app.common.formatCurrency
import app.common.formatCurrencyValue
import app.text.TimeFormatter
import app.text2.UserName
import app.theme.AppTheme
import appbar.AppCommonTopAppBar
import app.button2.AppButtonLarge as appButton
import app.layout.AppLoadable as AppLoadableStateful
import app.layout.AppScaffold
import app.order.file.PayType
import app.order.pay.OrderPayViewModel
import app.order.pay.DalsaRenUIState
import app.ui.spacer.SectionSpacer
import compose.paddingAllInt as paddingAll
import highlight.StagesColumn
import highlight.Stage
import app.image.Avatar
import com.netease.huajia.R

/**
 * Entry composable; the default viewModel() argument resolves the view model from the current
 * owner unless a caller passes one in.
 */
@Composable
fun DalsaRenPage(
    onBackClicked: () -> Unit,
    viewModel: OrderPayViewModel = viewModel(),
) {
    val uiState = viewModel.uiState

    // The pay button in the bottom bar sits outside the loadable block, so it is shown even while
    // loading or on error; tapping it only flips sheet visibility.
    AppScaffold(
        topBar = {
            AppCommonTopAppBar(title = "确认订单", onNavigationClick = onBackClicked)
        },
        bottomBar = {
            appButton(
                text = stringResource(R.string.confirm_pay),
                modifier = Modifier
                    .fillMaxWidth()
                    .paddingAll(12),
                onClick = {
                    viewModel.setSheetVisible(true)
                }
            )
        }
    ) { paddingValues ->
        AppLoadableStateful(
            state = uiState.loadableState,
            errorWithRetryText = uiState.loadableErrMsg,
            performLoad = {
                viewModel.loadProjectOrderInfo()
            },
            updateState = {
                viewModel.setLoadState(it)
            },
        ) {
            PageContent(uiState, onStagePayOptionSelected = {
                viewModel.selectStagePayOption(it)
            }, modifier = Modifier.padding(paddingValues))
        }
    }
    // Composed after the scaffold and outside the loadable block, so the dialog/sheet content is
    // present whatever the load state is.
    DalsaRenDialogBlock(viewModel)
}

@Composable
private fun PageContent(
    state: DalsaRenUIState, onStagePayOptionSelected: (option: StagePayOption) -> Unit,
    modifier: Modifier = Modifier,
) {
    val orderInfo = state.projectOrderPreviewInfo
    // Without preview info nothing is drawn, not even spacers; the loadable wrapper is expected to
    // cover that case.
    if (orderInfo == null) {
        return
    }
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState()),
    ) {
        SectionSpacer()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(12.dp, 24.dp)
        ) {
            Text(
                orderInfo.project.name,
                color = MaterialTheme.colorScheme.onBackground,
                style = AppTheme.text.title
            )

            // apply is nullable; when it is null the date row is left out entirely.
            val apply = orderInfo.apply
            if (apply != null) {
                Row(modifier = Modifier.padding(0.dp, 8.dp, 0.dp, 0.dp)) {
                    // Timestamps arrive in seconds and are turned into milliseconds; 1000L makes
                    // the product a Long, e.g. 1_700_000_000 becomes 1_700_000_000_000.
                    Text(
                        "${TimeFormatter.formatDate(apply.expectedStartTsSecs * 1000L)}\u202f开工",
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.tertiary),
                        style = AppTheme.text.caption
                    )
                    // The finish date is optional, and the !! below only repeats this null check.
                    if (apply.expectedFinishTsSecs != null) {
                        Text(
                            "${TimeFormatter.formatDate(apply.expectedFinishTsSecs!! * 1000L)}\u202f截稿",
                            modifier = Modifier.padding(6.dp, 0.dp, 0.dp, 0.dp),
                            color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.tertiary),
                            style = AppTheme.text.caption
                        )
                    }
                }
            }
        }
        SectionSpacer()
        NameValueRow(name = "选定画师") {
            Avatar(
                url = orderInfo.artist.avatar,
                size = 24.dp,
                modifier = Modifier.padding(end = 4.dp),
                frameBackgroundUrl = orderInfo.artist.avatarFrame,
                withFrame = true,
            )
            UserName(
                user = orderInfo.artist,
                color = MaterialTheme.colorScheme.onBackground,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = AppTheme.text.bodyRegular
            )
        }
        // The label depends on who pays the service fee; any other fee type gives an empty label,
        // while the amount is still shown.
        val payTypeTitle = when (orderInfo.project.serviceFeeType) {
            PayType.BUYER_PAY -> "期望稿酬"
            PayType.SELLER_PAY -> "画师报价"
            else -> ""
        }
        // The same artistExpectSalaryCents figure is shown under either label.
        NameValueRow(name = payTypeTitle) {
            Text(
                orderInfo.payAmountInfo.artistExpectSalaryCents.formatCurrency(),
                color = AppTheme.colors.highlight.price,
                style = AppTheme.text.price
            )
        }
        SectionSpacer()
        DeliveryStageLayout(orderInfo.project.stages)
        SectionSpacer()
        // Options are shown only when the list is non-null and its size is not 1. A single option
        // is never offered as a choice.
        orderInfo.stagePayOptions?.let {
            if (it.size != 1) {
                // When the view model has no stored selection, the first option is highlighted.
                // This fallback is visual only: selectStagePayOption is not called for it.
                val selectedOption = state.selectedStagePayOption ?: it.firstOrNull()
                // Reached when the list is empty and nothing is stored, so only the section header
                // is drawn.
                if (selectedOption == null) {
                    NameValueColum(name = "选择支付方式") {}
                } else {
                    StagePayOptionLayout(
                        it,
                        option = selectedOption,
                        onOptionSelect = onStagePayOptionSelected
                    )
                }
            }
        }
    }
}

/**
 * Draws every option under one header and marks as selected the one whose value equals
 * option.value.
 */
@Composable
private fun StagePayOptionLayout(
    list: List<ProjectOrderPreviewInfo.StagePayOption>,
    option: ProjectOrderPreviewInfo.StagePayOption,
    onOptionSelect: (option: ProjectOrderPreviewInfo.StagePayOption) -> Unit
) {
    NameValueColum(name = "选择支付方式") {
        for (it in list) {
            // The spacer comes before each item, the first included, so it also separates the
            // first item from the header.
            Spacer(Modifier
                .fillMaxWidth()
                .height(8.dp))
            PayOptionItem(
                it.title,
                it.desc,
                it.priceCents,
                selected = it.value == option.value,
                onClick = {
                    onOptionSelect(it)
                }
            )
        }
    }
}

/**
 * Shows the fixed settlement note, then the stages mapped to name and payPercentage in list order.
 */
@Composable
private fun DeliveryStageLayout(
    list: List<DeliveryStage>,
) {
    NameValueColum(name = "交付节点") {
        Text(
            "若后续订单终止，默认按已确认的节点进行稿酬结算。",
            modifier = Modifier.padding(0.dp, 8.dp, 0.dp, 0.dp),
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.hint),
            style = AppTheme.text.body
        )
        StagesColumn(
            stages = list.map {
                Stage(
                    name = it.name,
                    percent = it.payPercentage,
                )
            },
            color = MaterialTheme.colorScheme.onBackground,
        )
    }
}

/**
 * Draws one selectable option card; its whole look switches on selected.
 */
@Composable
private fun PayOptionItem(
    title: String,
    subtitle: String?,
    priceCents: Long?,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Each style val is assigned exactly once in one of the two branches below.
    val titleStyle: TextStyle
    val subtitleColor: Color
    val priceColor: Color
    val borderColor: Color
    val backgroundColor: Color
    if (selected) {
        titleStyle = AppTheme.text.bodyBold.copy(color = MaterialTheme.colorScheme.primary)
        subtitleColor = MaterialTheme.colorScheme.primary
        priceColor = AppTheme.colors.highlight.price
        borderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.35f)
        backgroundColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.04f)
    } else {
        titleStyle = AppTheme.text.bodyRegular.copy(color = MaterialTheme.colorScheme.onBackground)
        subtitleColor = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.hint)
        priceColor = MaterialTheme.colorScheme.onBackground
        borderColor = AppTheme.colors.line.primary
        backgroundColor = AppTheme.colors.fill.secondary
    }
    val shape = RoundedCornerShape(4.dp)
    // Because clickable comes first and padding last, the tap area covers the whole card, border
    // and padding included.
    Column(
        Modifier
            .clickable { onClick() }
            .background(backgroundColor, shape)
            .border(0.5.dp, borderColor, shape)
            .paddingAll(8)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The title takes the leftover width, which pushes the price to the right edge.
            Text(title, modifier = Modifier.weight(1f), style = titleStyle)
            // A null price hides the whole price block, symbol included.
            if (priceCents != null) {
                Row(
                    modifier = Modifier.padding(start = 4.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    // The currency sign is a separate, smaller text, bottom-aligned with a 1dp
                    // lift so it sits on the price baseline.
                    Text(
                        "¥\u202f",
                        modifier = Modifier.padding(bottom = 1.dp),
                        color = priceColor,
                        style = AppTheme.text.priceSymbol
                    )
                    Text(formatCurrencyValue(priceCents), color = priceColor, style = AppTheme.text.price)
                }
            }
        }
        // A null subtitle drops the caption and its top padding.
        if (subtitle != null) {
            Text(
                subtitle,
                modifier = Modifier.padding(top = 4.dp),
                color = subtitleColor,
                style = AppTheme.text.caption
            )
        }
    }
}

/**
 * One full-width line with a label on the left and caller content on the right.
 */
@Composable
private fun NameValueRow(name: String, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .paddingAll(12),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) makes the label fill the remaining space, so the content keeps its natural
        // width at the end; the 8dp end padding keeps them apart.
        Text(
            name,
            modifier = Modifier
                .weight(1f)
                .padding(0.dp, 0.dp, 8.dp, 0.dp),
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = AppTheme.alpha.secondary),
            style = AppTheme.text.body
        )
        content()
    }
}

/**
 * A section with a title above caller content; unlike NameValueRow it does not set fillMaxWidth.
 */
@Composable
private fun NameValueColum(name: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .padding(12.dp, 16.dp)
    ) {
        Text(
            name,
            color = MaterialTheme.colorScheme.onBackground,
            style = AppTheme.text.title
        )
        content()
    }
}
