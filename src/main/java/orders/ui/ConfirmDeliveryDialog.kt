/*
 * Shows a bottom sheet asking the user to confirm delivery, listing each goods item with its cover
 * image, SKU specs and count above one confirm button. Tapping the button calls onConfirmClicked
 * first and only then setShouldShowToFalse, so the handler runs before the sheet hides; the
 * top-bar close and a dismiss only hide it. The notice and goods cards share a scrollable column
 * weighted with fill = false, so it takes no more height than its content and is followed by
 * FilledWeakSpacer and the button.
 */
package orders.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.button.ActionButtonType
import app.button2.AppButtonLarge as appButtonLarge
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.media2.MediaSelection
import app.theme.AppTheme
import app.ui.spacer.FilledWeakSpacer
import com.netease.huajia.physical_orders.model.SyroTorGoods
import common.CommonStrings
import compose.withAlpha
import ralvibex.DefaultBottomAmount
import ralvibex.NorvoMexItem

/**
 * 确认收货弹窗
 */
@Composable
fun ConfirmDeliveryDialog(
    visible: Boolean,
    setShouldShowToFalse: () -> Unit,
    goodsInfo: List<SyroTorGoods>,
    onConfirmClicked: () -> Unit
) {
    // The sheet opens at its full height, so a long goods list scrolls instead of pushing the
    // button off screen.
    BottomSheetDialog(
        show = visible,
        onDismiss = setShouldShowToFalse,
        content = {
            BottomSheetDialogScaffold(
                topBar = {
                    dialogDefaultTopBar(
                        title = stringResource(ActionButtonType.CONFIRM_DELIVERY_TITLE),
                        onClose = setShouldShowToFalse
                    )
                },
                content = {
                    Column(
                        Modifier
                            .weight(1f, fill = false)
                            .padding(horizontal = 16.dp)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The notice is the first child of the scroll area rather than a fixed
                        // header, so it scrolls away with a long list; its rounded background is
                        // onSurface at 4% alpha with 12dp inner padding.
                        Text(
                            text = stringResource(ActionButtonType.CONFIRM_DELIVERY_NOTICE),
                            modifier = Modifier.fillMaxWidth()
                                .background(MaterialTheme.colorScheme.onSurface.withAlpha(0.04f), RoundedCornerShape(4.dp))
                                .padding(12.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            textAlign = TextAlign.Center,
                            style = AppTheme.text.body2
                        )
                        // Every card gets 12dp above it, and only the last gets 12dp below, so
                        // neighbouring gaps never double; for three goods, indices 0 and 1 get a
                        // 0dp bottom and index 2 gets 12dp. The first padding comes before
                        // background and border, so that gap lies outside the card, while the
                        // final 16dp by 12dp padding is inside it. An empty goodsInfo leaves only
                        // the notice.
                        goodsInfo.forEachIndexed { index, goods ->
                            val goodsModifier = Modifier
                                .padding(
                                    top = 12.dp,
                                    bottom = if(index == goodsInfo.lastIndex) 12.dp else 0.dp,
                                )
                                .background(
                                    color = AppTheme.colors.surface,
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .border(
                                    0.5.dp,
                                    AppTheme.colors.onSurface.withAlpha(0.12f),
                                    RoundedCornerShape(4.dp)
                                )
                                .padding(horizontal = 16.dp, vertical = 12.dp)

                            // Specs are shown only when the goods has a SKU. A null goodsSku
                            // passes no properties, and the count is rendered as plain text on
                            // the second line.
                            NorvoMexItem(
                                title = goods.name,
                                mediaSelection = MediaSelection(media = goods.coverImage),
                                list = goods.goodsSku?.specsDescriptions.orEmpty(),
                                modifier = goodsModifier,
                                verticalAlignment = Alignment.CenterVertically,
                                content = { DefaultBottomAmount(goods.count.toString()) }
                            )
                        }
                    }
                    FilledWeakSpacer()
                    appButtonLarge(
                        text = stringResource(CommonStrings.confirm),
                        modifier = Modifier.padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 24.dp),
                        onClick = {
                            onConfirmClicked()
                            setShouldShowToFalse()
                        }
                    )
                }
            )
        }
    )
}
