/*
 * Compose blocks for an order-abort form: amount entry for seller and buyer, an order summary
 * card, a reason picker, a description field with images, a reason-detail panel and a submit bar.
 * Values come in as parameters and edits leave through callbacks such as onInputChanged, so the
 * caller owns the form state and recomposes these blocks with new values. The only local state is
 * PriceTextField's width measurement and the description field's scroll-on-focus helpers.
 * AbortFormItem supplies the shared title-left, content-right row, and fee lines are drawn through
 * AmountRow, which delegates to PriceRow.
 */
package order.abort.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.button2.AppButtonLarge
import com.netease.huajia.order_abort_base.model.AbortReason
import com.netease.huajia.order_abort_base.model.AbortReasonDetail
import com.netease.huajia.R
import app.common.formatCurrencyText
import androidx.compose.material3.HorizontalDivider
import compose.withAlpha
import app.order.fee.ServiceFeeFormatter
import app.image.AppImage
import app.image2.LoadingScene
import app.image.AppImageAdder
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import app.media2.MediaSelection
import color.ColorParser
import app.order.file.PayType
import app.price.PriceFormatter
import app.text2.AppTextField
import app.theme.AppTheme
import app.image2.ImageUrlBuilder
import form.DecimalFormDefaults

/**
 * Seller-side amount section: a titled price input followed by whatever rows the caller supplies
 * in calculationContent, so the fee breakdown stays under the caller's control. maxRefundPriceCny
 * is only shown as the placeholder hint, and typed text is passed to onInputChanged without being
 * stored here.
 */
@Composable
fun SellerAbortAmountsBlock(
    inputAbortPriceCny: String,
    maxRefundPriceCny: String,
    decimalPlaces: Int = 1,
    allowInput: Boolean,
    onInputChanged: (String) -> Unit = {},
    calculationContent: @Composable ColumnScope.() -> Unit,
) {
    Column {
        // The title depends on allowInput alone, so the same block serves both the editable and
        // the read-only amount heading.
        val title = stringResource(
            if (allowInput) R.string.abort_seller_amount_title else R.string.abort_amount_title
        )
        // Padding is tighter than AbortFormItem's default of 12/16 dp so the large price input
        // fits the row.
        AbortFormItem(
            contentPadding = PaddingValues(8.dp),
            title = title,
            content = {
                PriceTextField(
                    text = inputAbortPriceCny,
                    decimalPlaces = decimalPlaces,
                    onValueChange = onInputChanged,
                    tip = maxRefundPriceCny,
                    allowInput = allowInput
                )
            }
        )
        // Runs in the same Column, so the caller's rows stack directly under the price row.
        calculationContent()
    }
}

/**
 * Buyer-side amount section: a price row, an optional forbidden tip, and, only when there is no
 * tip and the pay type is BUYER_PAY, a rounded panel with the service fee, an optional coupon row
 * and the refund amount. All amounts arrive already calculated as strings; this block only formats
 * and lays them out.
 */
@Composable
fun BuyerAbortAmountsBlock(
    inputAbortPriceCny: String,
    maxRefundPriceCny: String,
    decimalPlaces: Int = 1,
    payType: PayType?,
    buyerRefundServiceFeePercent: String,
    sellerRefundServiceFeePercent: String,
    calculatedBuyerRefundServiceFeeCny: String,
    calculatedSellerRefundServiceFeeCny: String,
    calculatedRefundPayPriceCny: String,
    couponAmount: Long?,
    forbiddenTip: String?,
    allowInput: Boolean = false,
    onInputChanged: (String) -> Unit = {},
) {
    // The Context is read here because ServiceFeeFormatter needs it to build labels, and
    // composition locals cannot be read inside that non-composable call.
    val context = LocalContext.current
    // Bottom padding drops to 0 when a tip exists, so ForbiddenTip's own 4 dp top padding follows
    // straight on. For example, a null tip gives 8 dp, while "x" gives 0 dp plus 4 dp from the
    // tip.
    AbortFormItem(
        title = stringResource(R.string.abort_amount_title),
        contentPadding = PaddingValues(
            start = 8.dp,
            end = 8.dp,
            top = 8.dp,
            bottom = if (forbiddenTip.isNullOrBlank()) 8.dp else 0.dp,
        ),
        content = {
            PriceTextField(
                text = inputAbortPriceCny,
                decimalPlaces = decimalPlaces,
                onValueChange = onInputChanged,
                tip = maxRefundPriceCny,
                allowInput = allowInput
            )
        }
    )
    // Draws nothing for a null or blank tip, so calling it unconditionally is fine.
    ForbiddenTip(forbiddenTip)
    // A non-blank tip hides the whole breakdown, and any payType other than BUYER_PAY, including
    // null, hides it as well.
    if (forbiddenTip.isNullOrBlank() && payType == PayType.BUYER_PAY) {
        // The outer Box paints the surface colour behind the 8 dp inset, so the rounded secondary
        // panel inside sits on the same background as the rows above.
        Box(Modifier.background(MaterialTheme.colorScheme.surface)) {
            // Padding is applied before and after the background, so the outer padding is a margin
            // outside the rounded panel and the 6 dp vertical padding sits inside it.
            Column(
                Modifier
                    .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 12.dp)
                    .background(AppTheme.colors.secondaryBackground, RoundedCornerShape(8.dp))
                    .padding(horizontal = 0.dp, vertical = 6.dp)
            ) {
                // The pair holds the fee title (first) and its subtitle (second), both built for
                // the buyer side since sellerIsMe is false.
                val feeLabels = ServiceFeeFormatter.buildServiceFeeLabelPair(
                    sellerIsMe = false,
                    serviceFeeType = payType,
                    buyerRefundFeeRate = buyerRefundServiceFeePercent,
                    sellerRefundFeeRate = sellerRefundServiceFeePercent,
                    context = context,
                    ovs = allowInput
                )
                // Both the label pair and the amount text use sellerIsMe = false and the same
                // payType and ovs, so the label and the figure describe the same side.
                AmountRow(
                    feeLabels.first,
                    feeLabels.second,
                    ServiceFeeFormatter.formatServiceFeeText(
                        sellerIsMe = false,
                        serviceFeeType = payType,
                        buyerRefundServiceFeeCny = calculatedBuyerRefundServiceFeeCny,
                        sellerRefundServiceFeeCny = calculatedSellerRefundServiceFeeCny,
                        ovs = allowInput
                    ),
                )
                // The coupon row appears only for a positive amount; null or 0 hides it.
                if (couponAmount != null && couponAmount > 0L) {
                    // PriceRow is called directly here, not through AmountRow, because the
                    // subtitle needs the number typography instead of AmountRow's label style.
                    PriceRow(
                        "优惠券退回",
                        "（未达满减条件）",
                        PriceFormatter.formatPriceSimple(couponAmount, false),
                        titleStyle = AppTheme.typography.body.copy(
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.secondary)
                        ),
                        subtitleStyle = AppTheme.typography.number.copy(
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.disabled)
                        ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                        valueStyle = AppTheme.typography.body.copy(color = AppTheme.colors.status.error),
                    )
                }
                // The refund total always closes the panel and is coloured with the error status
                // colour to stand out from the fee rows.
                AmountRow(
                    stringResource(R.string.abort_refund_pay_price),
                    value = calculatedRefundPayPriceCny.formatCurrencyText(),
                    valueColor = AppTheme.colors.status.error,
                )
            }
        }
    }
}

/**
 * Order summary card: an optional cover thumbnail beside the order title, an optional
 * confirmed-node line and an amount line. The cover slot is left out entirely when coverUrl is
 * null, so the text column then starts at the left padding.
 */
@Composable
fun CreateDalvoViaInfoBlock(
    coverUrl: String?,
    orderTitle: String,
    amountCny: String,
    amountTitle: String,
    confirmedNode: String? = null,
    confirmedNodePercent: String? = null,
    isPaid: Boolean,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .wrapContentHeight()
            .paddingHorizontal(12),
        horizontalAlignment = Alignment.Start,
    ) {
        // wrapContentSize lets the row take only the width its image and text need.
        Row(Modifier.wrapContentSize()) {
            // Both the displayed size and the requested thumbnail size derive from this value.
            val imageSize = 64.dp
            if (coverUrl != null) {
                // The end padding is applied before the border, so the 12 dp gap lies outside the
                // bordered area and the border wraps the image only.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp)
                        .border(
                            width = 0.5.dp,
                            shape = RoundedCornerShape(4.dp),
                            color = AppTheme.colors.onSurface.copy(alpha = 0.12f),
                        ),
                ) {
                    // The cover is requested at four times its displayed size.
                    val thumbnailSize = 4 * imageSize.value
                    // The thumbnail is requested square at the rounded value of thumbnailSize;
                    // with imageSize of 64 dp that is 4 × 64 = 256.
                    AppImage(
                        url = ImageUrlBuilder.buildThumbnailUrl(
                            coverUrl,
                            thumbnailSize.roundToInt(),
                            thumbnailSize.roundToInt(),
                            loadingScene = LoadingScene.PROJECT_COMMISSION_DETAIL,
                        ),
                        width = imageSize,
                        height = imageSize,
                    )
                }
            }

            // This nested row holds a single column, so SpaceBetween has only one child to place.
            Row(horizontalArrangement = Arrangement.SpaceBetween) {
                Column(
                    Modifier
                        .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
                        .align(Alignment.CenterVertically)
                ) {
                    // Long titles are capped at two lines and end in an ellipsis.
                    Text(
                        orderTitle,
                        color = MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = AppTheme.typography.title,
                    )
                    // Both values must be non-null to show the line; one of them alone hides it.
                    if (confirmedNode != null && confirmedNodePercent != null) {
                        Row(
                            Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                "已确认节点：",
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.disabled),
                                style = AppTheme.typography.label,
                            )
                            // The percent sign is appended here, so confirmedNodePercent should be
                            // a bare number. For example, "Draft" and "30" render as "Draft 30%".
                            Text(
                                "$confirmedNode $confirmedNodePercent%",
                                color = MaterialTheme.colorScheme.onSurface,
                                style = AppTheme.typography.label,
                            )
                        }
                    }
                    // The amount line is always shown, with label, currency symbol and number
                    // drawn as three texts so each can use its own typography.
                    Row(
                        Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            amountTitle,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.disabled),
                            style = AppTheme.typography.label,
                        )
                        // The symbol is chosen from isPaid, so the caller's flag decides which
                        // currency marker precedes amountCny.
                        Text(
                            PriceFormatter.currencySymbol(isPaid),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = AppTheme.typography.caption,
                        )
                        Text(
                            amountCny,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = AppTheme.typography.number,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Reason picker row: shows a hint when no reason is chosen, otherwise the chosen reason, with a
 * trailing arrow. The block keeps no selection itself; tapping only calls onClick, and the caller
 * is expected to update reason.
 */
@Composable
fun AbortReasonBlock(
    reason: AbortReason?,
    title: String?,
    onClick: () -> Unit = {},
) {
    // Uses AbortFormItem's default padding, so this row lines up with other default form rows.
    AbortFormItem(
        title = stringResource(R.string.abort_reason_title),
        content = {
            Row(
                Modifier.clickable {
                    // The clickable area is the inner Row of text plus arrow, not the whole form
                    // row, so tapping the title does nothing.
                    onClick()
                }
            ) {
                // A null reason shows the hint in the disabled alpha colour; title is ignored in
                // this case.
                if (reason == null) {
                    Text(
                        stringResource(R.string.abort_reason_hint),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.disabled),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    // A null title is left out, so only the reason text is shown without the
                    // separator.
                    Text(
                        if (title != null) "$title—${reason.title}" else reason.title,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // The arrow is decorative, so it gets no content description.
                Image(
                    painterResource(R.drawable.ic_arrow_right),
                    null,
                    Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                )
            }
        }
    )
}

/**
 * Shared form row: the title on the left and the caller's content pushed to the right by
 * SpaceBetween. The default PaddingValues(12.dp, 16.dp) means 12 dp horizontal and 16 dp vertical
 * padding.
 */
@Composable
fun AbortFormItem(
    contentPadding: PaddingValues = PaddingValues(12.dp, 16.dp),
    title: String,
    content: @Composable RowScope.() -> Unit,
) {
    // Background comes before padding, so the surface colour fills the padded area too.
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(contentPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = MaterialTheme.colorScheme.onSurface, style = AppTheme.typography.title)
        // Content runs in RowScope, so callers can use weight or align on their children.
        content()
    }
}

/**
 * Right-aligned price input whose width follows its text: a hidden Text with the same style is
 * measured, and that width caps the field. Edits pass through a decimal filter before reaching
 * onValueChange.
 */
@Composable
private fun PriceTextField(
    text: String,
    decimalPlaces: Int,
    onValueChange: (String) -> Unit,
    tip: String,
    allowInput: Boolean,
) {
    Row {
        // The currency symbol is shown only once something is typed, so an empty field shows just
        // the placeholder.
        if (text.isNotEmpty()) {
            Text(
                PriceFormatter.currencySymbol(allowInput),
                color = MaterialTheme.colorScheme.onSurface,
                style = AppTheme.typography.priceUnit,
            )
        }
        // Measured pixel width of the hidden text; it starts at 0 and is updated after layout,
        // which triggers recomposition with the real width.
        var textWidth by remember {
            mutableStateOf(0)
        }
        var fieldMaxWidth by remember {
            mutableStateOf(0.dp)
        }
        // Converted on every composition, so it tracks the latest measurement. The extra 2 dp
        // leaves room beyond the glyphs. For example, at density 2, 100 px gives 50 dp + 2 dp = 52
        // dp, and before the first measurement the cap is 0 + 2 = 2 dp.
        fieldMaxWidth = LocalDensity.current.run { textWidth.toDp() } + 2.dp
        // An empty field gets no cap, so the placeholder label is not squeezed to the 2 dp that an
        // empty measurement gives.
        val fieldModifier = if (text.isNotEmpty()) {
            Modifier.widthIn(max = fieldMaxWidth)
        } else {
            Modifier
        }
        // The hidden text and the field share a Box, so the measurement is taken in the same
        // layout slot and style as the visible value.
        Box {
            // Invisible copy of the input, measured so the field can be limited to the text's width.
            Text(
                text,
                Modifier
                    .alpha(0f)
                    .onGloballyPositioned { coordinates ->
                        textWidth = coordinates.size.width
                    },
                maxLines = 1,
                style = AppTheme.typography.priceInput,
            )
            // The placeholder is formatted with tip prefixed by a narrow no-break space (U+202F),
            // keeping it on the same line as the text before it.
            AppTextField(
                value = text,
                modifier = fieldModifier,
                contentPadding = PaddingValues(0.dp),
                label = stringResource(
                    R.string.abort_price_placeholder,
                    "\u202f" + tip.formatCurrencyText()
                ),
                valueTextStyle = AppTheme.typography.priceInput.copy(textAlign = TextAlign.End),
                labelTextStyle = AppTheme.typography.pricePlaceholder.copy(textAlign = TextAlign.End),
                enabled = !allowInput,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                onValueChange = { value -> onValueChange(value) },
                inputFilter = { originalText, inputText ->
                    if (DecimalFormDefaults.decimalPattern(decimalPlaces).matches(inputText)) {
                        // The new text is accepted only when it matches the decimal pattern for
                        // decimalPlaces.
                        inputText
                    } else {
                        // Any non-matching edit is discarded and the previous text is kept, so the
                        // field never holds a value the pattern rejects.
                        originalText
                    }
                },
            )
        }
    }
}

/**
 * Error-coloured notice line shown under the buyer amount row. Its 8/4/8/12 dp padding mirrors the
 * fee panel's outer padding, so only one of the two occupies that space.
 */
@Composable
fun ForbiddenTip(text: String?) {
    // Null, empty or whitespace-only text composes nothing, so callers need not check it first.
    if (text.isNullOrBlank()) return
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(
                start = 8.dp, top = 4.dp, end = 8.dp, bottom = 12.dp
            ),
        color = AppTheme.colors.status.error,
        style = AppTheme.typography.body,
    )

}

/**
 * Description section: a title, a multi-line text field capped in height, an image adder and a
 * count tip. Images are given to the adder as strings, and taps, deletes and adds are reported by
 * index or event through the callbacks.
 */
@Composable
fun AbortDetailDescriptionBlock(
    abortReasonImages: List<MediaSelection>,
    description: String?,
    onInputChanged: (String) -> Unit,
    onAddImage: () -> Unit = {},
    onImageClick: (Int) -> Unit = {},
    onImageLongClick: (Int) -> Unit = {},
) {

    // Remembered so the same requester survives recomposition and stays attached to the field's
    // modifier.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // A composition-bound scope is needed because bringIntoView is a suspend function, and it
    // cannot be called from the focus callback directly.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        Text(
            stringResource(R.string.abort_detail_description_title),
            Modifier.padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 4.dp),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Start,
            style = AppTheme.typography.title
        )
        // IntrinsicSize.Min sizes the column to its content, and sizeIn caps it at 240 dp, so a
        // long description stops growing at that height.
        Column(
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .sizeIn(maxHeight = 240.dp)
        ) {
            // A null description is shown as an empty field; the text is not kept here, so the
            // caller must feed onInputChanged's value back in.
            AppTextField(
                value = description ?: "",
                onValueChange = onInputChanged,
                modifier = Modifier
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .onFocusChanged { focusState ->
                        // Scroll the field into view once it gains focus.
                        if (focusState.isFocused) {
                            // Launched on each focus gain, so the field scrolls into view again
                            // whenever it is refocused.
                            scope.launch { bringIntoViewRequester.bringIntoView() }
                        }
                    },
                label = stringResource(R.string.abort_detail_description_placeholder, 9, 20),
                labelTextStyle = AppTheme.typography.body.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.disabled),
                    lineHeight = 18.sp,
                ),
                contentPadding = PaddingValues(horizontal = 12.dp),
                maxLines = Int.MAX_VALUE,
            )
        }
        // Each selection shows its remote url when media has one, otherwise its local file path; a
        // selection with neither is left out of the list.
        AppImageAdder(
            abortReasonImages.mapNotNull { it.media?.url ?: it.localMedia?.filePath },
            title = AnnotatedString(""),
            onDelete = { onImageLongClick(it) },
            onAdd = onAddImage,
            onImageClick = { onImageClick(it) },
            maxCount = 9,
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 16.dp),
        )
        // The tip receives the same 9 as maxCount above, so changing the limit means changing both
        // values.
        Text(
            stringResource(R.string.abort_image_count_tip, 9),
            Modifier.padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 16.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.hint),
            style = AppTheme.typography.body
        )
    }

}

/**
 * Bottom bar: an optional warning strip, a divider and the large submit button, which is enabled
 * or disabled only by the caller's flag.
 */
@Composable
fun DalvoViaBottomBar(
    abortTips: String,
    enabled: Boolean,
    onSubmitClicked: () -> Unit,
) {
    Column(
        Modifier.fillMaxWidth()
    ) {
        // An empty abortTips string hides the strip, while whitespace-only text still shows it.
        if (abortTips.isNotEmpty()) {
            // The warning colour at 8% alpha is composited over the surface colour, giving an
            // opaque tint that does not let content behind the bar show through.
            Text(
                abortTips,
                Modifier
                    .background(
                        AppTheme.colors.status.warning.copy(alpha = 0.08f)
                            .compositeOver(MaterialTheme.colorScheme.surface)
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = AppTheme.colors.status.warning,
                style = AppTheme.typography.caption,
            )
        }
        // The divider is drawn whether or not the strip is shown.
        HorizontalDivider()
        Box(
            Modifier
                .background(MaterialTheme.colorScheme.surface)
                .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp)
        ) {
            AppButtonLarge(
                stringResource(R.string.abort_submit),
                enabled = enabled,
                onClick = onSubmitClicked
            )
        }
    }
}

/**
 * Panel listing a reason's detail: an optional error-coloured title and one row per note with its
 * title and coloured content. Nothing is drawn when there is neither a title nor any notes.
 */
@Composable
fun ReasonDetailBlock(
    abortReasonDetail: AbortReasonDetail
) {
    // Both fields are copied to locals so the null checks below can smart-cast them.
    val title = abortReasonDetail.title
    val notes = abortReasonDetail.notes
    // The title is checked with isNullOrBlank, so whitespace counts as missing, while notes only
    // need to be null or empty.
    if (title.isNullOrBlank() && (notes.isNullOrEmpty())) return
    // Background, padding, rounded background, padding: the outer surface and horizontal inset
    // come first, then the rounded secondary panel is drawn inside it with its own 8 dp inner
    // padding.
    Column(
        Modifier
            .background(MaterialTheme.colorScheme.surface)
            .paddingHorizontal(12)
            .background(AppTheme.colors.secondaryBackground, RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp, vertical = 0.dp)
    ) {
        if (!title.isNullOrBlank()) {
            Text(
                title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 8.dp, 0.dp, 4.dp),
                color = AppTheme.colors.status.error,
                style = AppTheme.typography.body
            )
        }
        // The check lets notes smart-cast to non-null for the loop.
        if (!notes.isNullOrEmpty()) {
            for (note in notes) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the note title the remaining width, so the content text
                    // keeps its natural width and a long title is ellipsized first.
                    Text(
                        note.title,
                        Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.secondary),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.body
                    )
                    // The dark or light hex is picked by isNightMode(); when ColorParser.parse
                    // returns null, the theme's secondary onSurface colour is used instead.
                    Text(
                        note.content,
                        color = ColorParser.parse(if (isNightMode()) note.contentColorDarkHex else note.contentColorHex)
                            ?: MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.secondary),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.body
                    )
                }
            }
        }
    }
}

// Written from the blocks' and the form page's calls (no file holds them): a fee row of title, hint and amount.
@Composable
fun PriceRow(
    title: String,
    subtitle: String,
    value: String,
    titleStyle: TextStyle,
    subtitleStyle: TextStyle,
    contentPadding: PaddingValues,
    valueStyle: TextStyle,
) {
    // SpaceBetween pushes the value to the right edge, and the weighted inner row takes the rest
    // of the width.
    Row(
        Modifier.fillMaxWidth().padding(contentPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight keeps title and subtitle from pushing the value off the row.
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = titleStyle)
            // An empty subtitle composes nothing, so there is no stray 4 dp gap.
            if (subtitle.isNotEmpty()) Text(subtitle, Modifier.padding(start = 4.dp), style = subtitleStyle)
        }
        Text(value, style = valueStyle)
    }
}

/**
 * Fee row with the form's standard styles: a secondary-alpha body title, a disabled-alpha label
 * subtitle, 12/6 dp padding, and a value coloured by valueColor, which defaults to onSurface.
 */
@Composable
fun AmountRow(
    title: String,
    subtitle: String = "",
    value: String,
    valueColor: Color = MaterialTheme.colorScheme.onSurface,
) {
    PriceRow(
        title,
        subtitle,
        value,
        titleStyle = AppTheme.typography.body.copy(color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.secondary)),
        subtitleStyle = AppTheme.typography.label.copy(color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alpha.disabled)),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
        valueStyle = AppTheme.typography.body.copy(color = valueColor),
    )
}
