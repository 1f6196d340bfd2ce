/*
 * Shows a bottom-sheet form for the commission linked to a feed post: name, price, purchase
 * channel and seller. The form fields are seeded from initialOrder and kept in state that is
 * rebuilt each time shouldShow changes. A channel picker and a custom-channel-name dialog sit
 * outside the sheet and write into selectedChannel and customChannelName. On confirm, a non-blank
 * title is required; buildLinkedOrder then turns the field text into a FeedLinkedOrder for
 * onConfirmed, and the sheet is hidden. Orders imported as product or project orders lock the
 * channel and seller fields, and only their name and price can change.
 */
package feed.editor.ui

import com.netease.huajia.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.channel.CustomPurchaseChannelNameDialog
import app.channel.PurchaseChannelPickerDialog
import app.common.formatCurrencyValue
import app.common.showToast
import app.common.toCentsOrNull
import app.dialog.BottomSheetDialog
import titlebar.TitleBar
import app.form.InputFieldDefaults
import app.form.PriceInputField
import app.form.SelectorField
import app.form.TextInputField
import app.interaction.clickableHuajia
import app.theme.AppTheme
import com.netease.huajia.closet_base_ui.model.PurchaseChannelOption
import com.netease.huajia.route.model.FeedLinkedOrder
import common.CommonStrings
import ordertype.OrderType
import paint.source.PlatformSource

@Composable
fun CommissionInfoDialog(
    shouldShow: Boolean,
    initialOrder: FeedLinkedOrder?,
    purchaseChannelOptions: List<PurchaseChannelOption>,
    setShouldShowToFalse: () -> Unit,
    onConfirmed: (FeedLinkedOrder) -> Unit,
    onImportFromOrderClicked: () -> Unit,
) {
    // This is recomputed on every recomposition from initialOrder, not remembered, so it always
    // follows the current initialOrder's importFrom.
    val isFromOrder = isOrderSourced(initialOrder?.importFrom)

    // Field values are reset whenever the dialog is shown or hidden
    var title by remember(shouldShow) { mutableStateOf(initialOrder?.name.orEmpty()) }
    // The price is edited as text; a null priceCents gives an empty field, and the text is turned
    // back into cents only on confirm.
    var price by remember(shouldShow) {
        mutableStateOf(initialOrder?.priceCents?.formatCurrencyValue().orEmpty())
    }
    // This is null when the order has no stored channel id, which leaves the selector on its
    // placeholder.
    var selectedChannel by remember(shouldShow) {
        mutableStateOf(initialOrder?.toChannelOption())
    }
    // The selector shows this name ahead of selectedChannel's title, so any stored channel name is
    // displayed, not just a custom one.
    var customChannelName by remember(shouldShow) { mutableStateOf(initialOrder?.purchasingChannelName) }
    var sellerName by remember(shouldShow) {
        mutableStateOf(
            initialOrder?.artistName.orEmpty(),
        )
    }
    // These two flags have no remember key, so unlike the field values they are not reset when
    // shouldShow changes.
    var showChannelDialog by remember { mutableStateOf(false) }
    var showCustomChannelDialog by remember { mutableStateOf(false) }

    // Dismissing the sheet and tapping the title bar action both call setShouldShowToFalse;
    // neither one saves the edits.
    BottomSheetDialog(
        show = shouldShow,
        onDismiss = setShouldShowToFalse,
        skipPartiallyExpanded = true,
    ) {
        // The Box stacks the background image under the form and lets the confirm bar overlay the
        // bottom edge.
        Box {
            BlueDotBackground()
            Column(modifier = Modifier.fillMaxWidth()) {
                TitleBar(
                    title = stringResource(R.string.feed_editor_commission_info_title),
                    onAction = setShouldShowToFalse,
                )

                CommissionDetailHeader(onImportFromOrderClicked = onImportFromOrderClicked)

                TextInputField(
                    label = stringResource(R.string.feed_editor_commission_name_label),
                    value = title,
                    maxLength = 25,
                    description = stringResource(R.string.feed_editor_commission_name_tips),
                    placeholder = stringResource(R.string.feed_editor_commission_name_hint),
                    onValueChange = { title = it },
                )

                // The limits are passed straight to PriceInputField; the value stays a string here
                // and is only parsed in buildLinkedOrder.
                PriceInputField(
                    label = stringResource(R.string.feed_editor_commission_price_label),
                    value = price,
                    decimalPlaces = 1,
                    maxValue = 9999900L,
                    contentPadding = InputFieldDefaults.contentPadding(),
                    placeholder = stringResource(R.string.feed_editor_commission_price_hint),
                    onValueChange = { price = it },
                )

                // It is disabled for imported orders, so the picker cannot be opened to change
                // their channel.
                SelectorField(
                    label = stringResource(R.string.feed_editor_purchase_channel_label),
                    value = customChannelName ?: selectedChannel?.title,
                    placeholder = stringResource(R.string.feed_editor_purchase_channel_hint),
                    enabled = !isFromOrder,
                    backgroundColor = Color.Transparent,
                    onClick = { showChannelDialog = true },
                )

                // It is read-only rather than disabled for imported orders, so the imported seller
                // is still shown.
                TextInputField(
                    label = stringResource(R.string.feed_editor_seller_name_label),
                    value = sellerName,
                    maxLength = 16,
                    placeholder = stringResource(R.string.feed_editor_seller_name_hint),
                    readOnly = isFromOrder,
                    onValueChange = { sellerName = it },
                )
            }

            // The context is read during composition because the click lambda below cannot read
            // composition locals.
            val context = LocalContext.current
            ConfirmBottomBar(
                onClick = {
                    if (title.isBlank()) {
                        context.showToast(context.getString(R.string.feed_editor_commission_name_empty))
                    } else {
                        onConfirmed(
                            buildLinkedOrder(
                                initialOrder = initialOrder,
                                isFromOrder = isFromOrder,
                                name = title,
                                priceText = price,
                                selectedChannel = selectedChannel,
                                customChannelName = customChannelName,
                                sellerName = sellerName,
                            ),
                        )
                        // onConfirmed runs before hiding because hiding changes shouldShow, which
                        // rebuilds the field state from initialOrder.
                        setShouldShowToFalse()
                    }
                },
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }

    PurchaseChannelPickerDialog(
        isDialogVisible = showChannelDialog,
        channels = purchaseChannelOptions,
        currentSelection = selectedChannel,
        onHideRequest = { showChannelDialog = false },
        onSelected = { channel ->
            // The custom channel asks for a name before it is selected
            if (channel.value == PlatformSource.CUSTOM.id.toString()) {
                showCustomChannelDialog = true
                showChannelDialog = false
            } else {
                // Clearing the custom name makes the selector fall back to the picked channel's
                // title.
                customChannelName = null
                selectedChannel = channel
                showChannelDialog = false
            }
        },
    )

    CustomPurchaseChannelNameDialog(
        visible = showCustomChannelDialog,
        currentName = customChannelName,
        onDismiss = { showCustomChannelDialog = false },
        onConfirm = { name ->
            selectedChannel = purchaseChannelOptions.find {
                it.value == PlatformSource.CUSTOM.id.toString()
            }
            customChannelName = name
        },
    )
}

/**
 * The image fills the width and takes its height from its own aspect ratio.
 */
@Composable
private fun BlueDotBackground() {
    Image(
        painter = painterResource(R.drawable.feed_editor_bg_blue_dot),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth(),
        contentScale = ContentScale.FillWidth,
    )
}

/**
 * Draws a header row with an icon, a title, and a tappable import link that only forwards taps to
 * onImportFromOrderClicked.
 */
@Composable
private fun CommissionDetailHeader(
    onImportFromOrderClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.feed_editor_ic_commission_detail),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colors.primary,
        )
        // weight(1f) lets the title take the free space, which pushes the import link to the end
        // of the row.
        Text(
            text = stringResource(R.string.feed_editor_commission_detail_header_title),
            modifier = Modifier
                .weight(1f)
                .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.subtitle1,
        )
        val importText = stringResource(R.string.feed_editor_import_from_order)
        Row(
            modifier = Modifier.clickableHuajia(importText, onClick = onImportFromOrderClicked),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = importText,
                color = MaterialTheme.colors.primary,
                style = AppTheme.text.caption,
            )
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = MaterialTheme.colors.primary,
            )
        }
    }
}

/**
 * navigationBarsPadding keeps the confirm button above the system navigation bar while the bar's
 * background still reaches the edge.
 */
@Composable
private fun ConfirmBottomBar(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .navigationBarsPadding(),
    ) {
        AppButtonLarge(
            text = stringResource(CommonStrings.confirm),
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick,
        )
    }
}

/**
 * Builds the confirmed order in one of two ways: imported orders are copied with only the name and
 * price replaced, and every other case builds a new order from the form fields.
 */
private fun buildLinkedOrder(
    initialOrder: FeedLinkedOrder?,
    isFromOrder: Boolean,
    name: String,
    priceText: String,
    selectedChannel: PurchaseChannelOption?,
    customChannelName: String?,
    sellerName: String,
): FeedLinkedOrder {
    // Text that is empty or cannot be parsed gives a null priceCents, so the price is cleared
    // rather than rejected.
    val priceCents = priceText.toCentsOrNull()
    return if (isFromOrder && initialOrder != null) {
        // copy keeps importFrom, the channel and the artist from the imported order; the seller
        // field is read-only for these orders, so no edit is lost.
        initialOrder.copy(
            name = name,
            priceCents = priceCents,
        )
    } else {
        // The channel id comes from the option's string value; a non-numeric value gives a null
        // channel.
        val channelId = selectedChannel?.value?.toIntOrNull()
        val sellerValue =
            sellerName.takeIf { it.isNotBlank() }
        // For example, a custom channel named "Shop A" yields channelName "Shop A" and the custom
        // option's numeric value as channelId.
        val channelName = customChannelName ?: selectedChannel?.title
        FeedLinkedOrder(
            importFrom = OrderType.OTHERS,
            name = name,
            priceCents = priceCents,
            artistName = sellerValue,
            purchasingChannel = channelId,
            purchasingChannelName = channelName,
        )
    }
}

/**
 * The when covers every OrderType without an else branch, so adding a constant forces a choice
 * here; null and OTHERS both count as not imported.
 */
private fun isOrderSourced(importFrom: OrderType?): Boolean {
    return when (importFrom) {
        null -> false
        OrderType.OTHERS -> false
        OrderType.PRODUCT_ORDER -> true
        OrderType.PROJECT_ORDER -> true
    }
}

/**
 * Example: purchasingChannel 3 with a null name gives an option with title "" and value "3"; a
 * null purchasingChannel returns null.
 */
private fun FeedLinkedOrder.toChannelOption(): PurchaseChannelOption? {
    val channelId = purchasingChannel?.let { "$it" } ?: return null
    return PurchaseChannelOption(
        title = purchasingChannelName.orEmpty(),
        value = channelId,
    )
}
