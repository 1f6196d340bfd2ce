package norbera.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.basicAlertDialog
import app.dialog.showLoadingDialog
import app.dialog.showPickingMethodSelector
import app.nordanex.NordaNexDetailViewModel
import app.res.ids.TextIds
import common.CommonStrings
import app.theme.AppTheme
import kotlinx.coroutines.launch

@Composable
/**
 * 发布确认弹窗
 */
private fun PublishConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    basicAlertDialog(
        title = stringResource(TextIds.publishConfirmTitle),
        confirm = stringResource(CommonStrings.confirm),
        onConfirmClick = onConfirm,
        onDismiss = onDismiss,
        dismissText = stringResource(CommonStrings.cancel),
    )
}

@Composable
/**
 * 库存限制警告弹窗，中间一段文字以强调色显示
 */
private fun StockLimitEnabledWarningDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Prefix, highlight and suffix are joined into one string, and only the middle part carries
    // the highlight colour.
    val text = buildAnnotatedString {
        append(stringResource(TextIds.stockLimitWarningPrefix))
        withStyle(SpanStyle(color = AppTheme.colors.textColors().highlight())) {
            append(stringResource(TextIds.stockLimitWarningHighlight))
        }
        append(stringResource(TextIds.stockLimitWarningSuffix))
    }

    basicAlertDialog(
        title = stringResource(TextIds.stockLimitWarningTitle),
        content = text,
        confirm = stringResource(CommonStrings.confirm),
        onConfirmClick = onConfirm,
        onDismiss = onDismiss,
        dismissText = stringResource(CommonStrings.cancel),
    )
}

@Composable
/**
 * 删除确认弹窗
 */
private fun DeletionConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    basicAlertDialog(
        title = stringResource(TextIds.deletionConfirmTitle),
        content = AnnotatedString(stringResource(TextIds.deletionConfirmMessage)),
        confirm = stringResource(CommonStrings.confirm),
        onConfirmClick = onConfirm,
        onDismiss = onDismiss,
        dismissText = stringResource(TextIds.deletionConfirmDismiss),
    )
}

@Composable
/**
 * 实体商品管理详情页面弹窗系统
 */
fun NordaNexDetailPageDialogUI(viewModel: NordaNexDetailViewModel = viewModel()) {
    // The context is read during composition so the suspend calls below can receive it.
    val context = LocalContext.current
    showLoadingDialog(viewModel.submitting.value)
    // Coroutines launched from this scope are cancelled when this UI leaves composition, which
    // includes an unfinished publish or delete.
    val coroutineScope = rememberCoroutineScope()

    // The MAX_IMAGE_COUNT flag both shows this selector and is reset by its dismissal.
    showPickingMethodSelector(
        show = viewModel.MAX_IMAGE_COUNT.value,
        onDismiss = { viewModel.MAX_IMAGE_COUNT.value = false },
        onArtworkSelected = { coroutineScope.launch { viewModel.pickFromArtwork() } },
        onAnchorSelected = { coroutineScope.launch { viewModel.refresh() } },
    )

    // Both choices clear goodsLoading so the warning closes; confirming turns stockEnabled on and
    // dismissing turns it off, so stockEnabled always ends in a definite state.
    if (viewModel.goodsLoading.value) StockLimitEnabledWarningDialog(
        onConfirm = { viewModel.stockEnabled.value = true; viewModel.goodsLoading.value = false },
        onDismiss = { viewModel.stockEnabled.value = false; viewModel.goodsLoading.value = false }
    )
    // Confirming only launches deleteGoods; the dialog stays visible for as long as
    // salaryCalculating remains true.
    if (viewModel.salaryCalculating.value) DeletionConfirmDialog(
        onConfirm = { coroutineScope.launch { viewModel.deleteGoods(context) } },
        onDismiss = { viewModel.salaryCalculating.value = false }
    )
    // The flag is cleared before publishing starts, so the dialog leaves on the next recomposition
    // and cannot be confirmed twice while the publish runs.
    if (viewModel.calculating.value) PublishConfirmDialog(
        onConfirm = { viewModel.calculating.value = false; coroutineScope.launch { viewModel.startPublish(context) } },
        onDismiss = { viewModel.calculating.value = false }
    )

}
