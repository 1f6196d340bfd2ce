/*
 * Shows the detail page's dialogs from view-model state flags: a loading dialog tied to
 * submitting, an image-picking selector, and three confirmation dialogs, each shown while its
 * boolean flag is true. The dialog callbacks write back to those same flags to hide the dialogs.
 * Some callbacks also launch suspend view-model calls in a coroutine scope remembered for this
 * composition. The private dialog functions only fill basicAlertDialog with string resources;
 * NordaNexDetailPageDialogUI decides when each one appears.
 */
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
import com.netease.huajia.R
import app.dialog.showLoadingDialog
import app.dialog.showPickingMethodSelector
import app.nordanex.NordaNexDetailViewModel
import common.CommonStrings
import theme.ThemeTokens as AppTheme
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
        title = stringResource(R.string.physical_publish_confirm_title),
        positiveText = stringResource(CommonStrings.confirm),
        onPositiveClicked = onConfirm,
        onDismiss = onDismiss,
        negativeText = stringResource(CommonStrings.cancel),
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
    // The description is built as prefix, highlighted middle and suffix, and the span style covers
    // only the middle part.
    val text = buildAnnotatedString {
        append(stringResource(R.string.physical_stock_limit_warning_prefix))
        withStyle(SpanStyle(color = AppTheme.colors.highlight.primary)) {
            append(stringResource(R.string.physical_stock_limit_warning_highlight))
        }
        append(stringResource(R.string.physical_stock_limit_warning_suffix))
    }

    basicAlertDialog(
        title = stringResource(R.string.physical_stock_limit_warning_title),
        description = text,
        positiveText = stringResource(CommonStrings.confirm),
        onPositiveClicked = onConfirm,
        onDismiss = onDismiss,
        negativeText = stringResource(CommonStrings.cancel),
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
    // basicAlertDialog takes an AnnotatedString description, so the plain message resource is
    // wrapped without any styling.
    basicAlertDialog(
        title = stringResource(R.string.physical_deletion_confirm_title),
        description = AnnotatedString(stringResource(R.string.physical_deletion_confirm_message)),
        positiveText = stringResource(CommonStrings.confirm),
        onPositiveClicked = onConfirm,
        onDismiss = onDismiss,
        negativeText = stringResource(R.string.physical_deletion_confirm_dismiss),
    )
}

@Composable
/**
 * 实体商品管理详情页面弹窗系统
 */
fun NordaNexDetailPageDialogUI(viewModel: NordaNexDetailViewModel = viewModel()) {
    // The context is read during composition and later passed to deleteGoods and startPublish from
    // the click callbacks.
    val context = LocalContext.current
    showLoadingDialog(viewModel.submitting.value)
    // Coroutines launched from this scope are cancelled when this composable leaves the
    // composition.
    val coroutineScope = rememberCoroutineScope()

    // The showImagePicker flag both shows this selector and is reset by its dismissal.
    showPickingMethodSelector(
        visible = viewModel.showImagePicker.value,
        setShouldShowToFalse = { viewModel.showImagePicker.value = false },
        onWorksClicked = { coroutineScope.launch { viewModel.pickFromArtwork() } },
        onAlbumClicked = { coroutineScope.launch { viewModel.pickFromAlbum() } },
    )

    // Both buttons clear goodsLoading so the dialog closes. Confirming sets stockEnabled to true,
    // while dismissing sets it to false, so closing the dialog any other way counts as refusing.
    if (viewModel.goodsLoading.value) StockLimitEnabledWarningDialog(
        onConfirm = { viewModel.stockEnabled.value = true; viewModel.goodsLoading.value = false },
        onDismiss = { viewModel.stockEnabled.value = false; viewModel.goodsLoading.value = false }
    )
    // Confirming only launches deleteGoods; the dialog stays visible for as long as
    // calculateActualSalaryAmount remains true.
    if (viewModel.calculateActualSalaryAmount.value) DeletionConfirmDialog(
        onConfirm = { coroutineScope.launch { viewModel.deleteGoods(context) } },
        onDismiss = { viewModel.calculateActualSalaryAmount.value = false }
    )
    // The flag is cleared before startPublish is launched, so the dialog closes on the next
    // recomposition while publishing runs, unlike the deletion dialog.
    if (viewModel.calculating.value) PublishConfirmDialog(
        onConfirm = { viewModel.calculating.value = false; coroutineScope.launch { viewModel.startPublish(context) } },
        onDismiss = { viewModel.calculating.value = false }
    )

}
