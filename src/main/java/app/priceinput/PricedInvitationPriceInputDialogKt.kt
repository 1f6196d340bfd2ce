/*
 * Shows a bottom-sheet dialog for pricing an invitation, with a buyer price and an artist income
 * entered against a shared PricedInvitationPriceInputDialogState. The outer dialog only toggles
 * the caller's visibility flag. The content composable reads the state, starts a price refresh
 * when it appears, and sends each edit back into the state with a coroutine scope tied to the
 * sheet. For each of the two rows, the state's source flag decides whether it is an editable price
 * field or a read-only "calculating" placeholder. Confirm hands both values back only when the
 * state has a value for each.
 */
package app.priceinput

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.button2.AppButtonSmall
import app.dialog.BottomSheetDialog
import app.dialog.BottomSheetDialogDefaultTopBar as dialogDefaultTopBar
import app.icon.AppTipsIcon
import image.thumbnail
import app.image2.ImageUrlBuilder
import app.image2.LoadingScene
import app.publish.invitation.PricedInvitationPriceInputDialogState
import app.theme.AppTheme
import app.theme.isSystemInDarkMode
import app.ui.spacer.GroupSpacer
import com.netease.huajia.project_publish.model.ArtistPrivilege
import compose.paddingAllInt as paddingAll
import compose.px2DpFloat
import compose.withAlpha
import form.FormPriceInputRow
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import app.lanvinix.res.AppString as StringResources
import app.lanvinix.ui.alpha
import app.lanvinix.ui.body
import app.lanvinix.ui.brand
import app.lanvinix.ui.cardSubtitle
import app.lanvinix.ui.cardTitle
import app.lanvinix.ui.fill
import app.lanvinix.ui.formHint
import app.lanvinix.ui.formInput
import app.lanvinix.ui.formLabel
import app.lanvinix.ui.label
import app.lanvinix.ui.typography
import ui.bubble.ArrowDirection
import ui.bubble.AppBubble

/**
 * Shared by both price input rows and CalculatingPriceRow, so editable and placeholder rows line
 * up at the same 16 dp insets.
 */
private val contentPadding = PaddingValues(
    horizontal = 16.dp,
    vertical = 16.dp
)

/**
 * 邀约定价输入弹窗
 * @param shouldShow 是否显示弹窗
 * @param dialogState 弹窗状态
 * @param onConfirm 确认回调，将用户输入的价格传递给调用方
 * @param onDismissed 弹窗关闭时的回调
 */
@Composable
fun PricedInvitationPriceInputDialog(
    shouldShow: MutableState<Boolean>,
    dialogState: PricedInvitationPriceInputDialogState,
    onConfirm: (buyerPrice: Long, artistPrice: Long) -> Unit,
    onDismissed: () -> Unit,
) {
    // A dismiss request only hides the sheet, as does the close button in the top bar. The
    // caller's onDismissed runs from the separate dismissed callback.
    BottomSheetDialog(
        show = shouldShow.value,
        onDismiss = {
            shouldShow.value = false
        },
        onClosed = {
            shouldShow.value = false
            onDismissed()
        },
        skipPartiallyExpanded = false
    ) {
        PricedInvitationPriceInputDialogContent(
            state = dialogState,
            onConfirm = onConfirm,
            onDismissed = { shouldShow.value = false }
        )
    }
}

@Composable
private fun PricedInvitationPriceInputDialogContent(
    state: PricedInvitationPriceInputDialogState,
    onConfirm: (buyerPrice: Long, artistPrice: Long) -> Unit,
    onDismissed: () -> Unit,
) {
    // Passed to refreshPriceIfNeeded and both change handlers, so any work they launch is
    // cancelled once this content leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // May be null when no software keyboard controller is present. It only reaches the buyer
    // placeholder row, whose tips icon uses it to hide the keyboard.
    val keyboard = LocalSoftwareKeyboardController.current
    // Remembered so the same requester stays attached to the buyer input across recompositions. It
    // is attached only when BuyerPriceRow shows its editable field, which is why the focus request
    // below checks isBuyerPriceSource first.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so this runs once each time the content enters composition, not on every
    // state change. The price refresh is started first. Focus is then requested on the buyer price
    // field only after the 300 ms wait, and only when that input field is shown.
    LaunchedEffect(Unit) {
        state.refreshPriceIfNeeded(coroutineScope)
        delay(300)
        // 自动弹出键盘
        if (!state.isBuyerPriceSource) {
            focusRequester.requestFocus()
        }
    }
    // imePadding lifts the whole column above the software keyboard, so the rows stay visible when
    // the auto-focus opens it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background)
            .imePadding()
    ) {
        Spacer(modifier = Modifier.fillMaxWidth().height(12.dp))
        // Being enabled through isInputValid is not enough on its own. The click calls onConfirm
        // only when both buyerPrice and artistIncome are non-null, so if either is null a tap does
        // nothing.
        dialogDefaultTopBar(
            title = stringResource(StringResources.priced_invitation_price_input_title),
            actions = {
                AppButtonSmall(
                    text = stringResource(StringResources.priced_invitation_price_input_confirm),
                    modifier = Modifier.padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = 16.dp,
                        bottom = 0.dp
                    ),
                    enabled = state.isInputValid,
                    onClick = {
                        state.buyerPrice?.let { buyer ->
                            state.artistIncome?.let { artist ->
                                onConfirm(buyer, artist)
                            }
                        }
                    }
                )
            },
            onClose = onDismissed
        )
        // 优惠券卡片：有优惠券且没有画师收益提示时才显示
        val privilege = state.artistPrivilege
        // The same errorMessage is the tips or hint text in ArtistIncomeRow. Gating the card on it
        // means the coupon card and that message never appear at the same time.
        val artistIncomeText = state.errorMessage
        if (privilege != null && artistIncomeText.isNullOrBlank()) {
            GroupSpacer()
            PrivilegeCouponCard(privilege = privilege)
        }
        // 买方定价
        GroupSpacer()
        // The buyer row comes first. The focus requester and keyboard go only here, because
        // auto-focus and the keyboard-hiding tips icon apply only to buyer price.
        BuyerPriceRow(
            state = state,
            focusRequester = focusRequester,
            keyboard = keyboard,
            onBuyerPriceChanged = { newText -> state.onBuyerPriceChanged(newText, coroutineScope) },
        )
        GroupSpacer()
        // 画师预计收益
        ArtistIncomeRow(
            state = state,
            onArtistIncomeChanged = { newText -> state.onArtistIncomeChanged(newText, coroutineScope) },
        )
        // Any non-null text shows the row, including an empty string. Only null hides it.
        val priceListReferenceText = state.priceListReferenceText
        if (priceListReferenceText != null) {
            PriceListReferenceRow(
                text = priceListReferenceText,
            )
        }
        Spacer(modifier = Modifier.fillMaxWidth().height(24.dp))
    }
}

/**
 * Draws the coupon card: a background image (or a plain fill) stretched behind a row with an
 * optional 40 dp icon, a one-line name and an optional remark. The row's content sets the card's
 * height.
 */
@Composable
private fun PrivilegeCouponCard(
    privilege: ArtistPrivilege,
    modifier: Modifier = Modifier
) {
    // Screen width in pixels, truncated. The next line rounds it up to a multiple of 360, so
    // nearby screens request the same image size. For example, 360 dp at density 3.0 gives 1080
    // px, which stays 1080. A width of 1081 px gives (1081 + 359) / 360 = 4, so 1440.
    val physicalWidth = (LocalConfiguration.current.screenWidthDp.dp.value * LocalDensity.current.density).toInt()
    // 物理宽度按 360 像素向上取整
    val bucketWidth = ((physicalWidth + 360 - 1) / 360) * 360
    // The clip comes after the padding, so the rounded corners apply to the inset card area where
    // the background image is drawn, not to the outer margin.
    val cardShape = RoundedCornerShape(4.dp)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(cardShape)
    ) {
        val style = privilege.style
        // In dark mode only darkBackgroundUrl is used. If it is null, the plain fill is drawn even
        // when backgroundUrl exists. A null style also leads to the fill.
        val bgUrl = if (isSystemInDarkMode()) style?.darkBackgroundUrl else style?.backgroundUrl
        if (bgUrl != null) {
            // The height is the bucket width divided by 4.3. For 1080 this is about 251.16; the
            // URL gets 251, and the thumbnail gets that value converted from pixels to dp.
            // matchParentSize still makes the image cover the Box, so these numbers only shape the
            // image request.
            val bgHeight = bucketWidth / 4.3F
            thumbnail(
                url = ImageUrlBuilder.buildUrl(
                    url = bgUrl,
                    width = bucketWidth,
                    height = bgHeight.toInt(),
                    scene = LoadingScene.REDUCTION_COUPON
                ),
                blurHash = null,
                modifier = Modifier.matchParentSize(),
                width = px2DpFloat(bucketWidth.toFloat()),
                height = px2DpFloat(bgHeight),
            )
        } else {
            Box(modifier = Modifier.matchParentSize().background(AppTheme.colors.fill.primary))
        }
        Row(
            modifier = Modifier.padding(start = 4.dp, top = 6.dp, end = 12.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            privilege.iconUrl?.let { iconUrl ->
                val iconSize = 40.dp
                // The image is requested at four times its display size: 40 dp becomes 160 × 160
                // in the URL, while it is drawn at 40 × 40.
                thumbnail(
                    url = ImageUrlBuilder.buildUrl(
                        url = iconUrl,
                        width = (iconSize.value * 4).roundToInt(),
                        height = (iconSize.value * 4).roundToInt(),
                        scene = LoadingScene.REDUCTION_COUPON
                    ),
                    blurHash = null,
                    width = iconSize.value,
                    height = iconSize.value,
                )
            }
            // weight(1f) gives the name whatever width is left after the icon and remark. A long
            // name is cut to one line with an ellipsis instead of pushing the remark out.
            Text(
                text = privilege.name,
                modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.cardTitle,
            )
            val remark = privilege.remark
            if (!remark.isNullOrBlank()) {
                Text(
                    text = remark,
                    color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.tertiary),
                    style = AppTheme.typography.cardSubtitle,
                )
            }
        }
    }
}

/**
 * For artist income, errorMessage (or "" when null) is the tips text of the editable field. In the
 * placeholder row it is the bubble hint, and isCalculating is true only when that message is
 * non-blank, so the tips icon appears only when there is a message to show.
 */
@Composable
private fun ArtistIncomeRow(
    state: PricedInvitationPriceInputDialogState,
    onArtistIncomeChanged: (String) -> Unit,
) {
    val artistIncomeText = state.errorMessage ?: ""
    // Bubble visibility is local to this row and starts hidden. It resets whenever this composable
    // leaves composition, unlike the buyer row, whose visibility lives in state.calculatingState.
    val artistIncomeHintShown = remember { mutableStateOf(false) }
    if (!state.isArtistIncomeSource) {
        // Same decimal and maxValue limits as the buyer field. Only the label, tips and
        // placeholder differ, and this field has no brand colouring or focus requester.
        FormPriceInputRow(
            title = stringResource(StringResources.priced_invitation_artist_income),
            priceText = state.artistIncomeText,
            allowDecimalNums = 2,
            maxValue = 9999900L,
            tips = artistIncomeText,
            contentPadding = contentPadding,
            placeholder = stringResource(StringResources.priced_invitation_artist_income_hint),
            onInputChange = onArtistIncomeChanged
        )
    } else {
        CalculatingPriceRow(
            text = stringResource(
                StringResources.priced_invitation_artist_income
            ),
            isCalculating = artistIncomeText.isNotBlank(),
            priceColor = MaterialTheme.colorScheme.onSurface,
            hint = artistIncomeText,
            showPopup = artistIncomeHintShown,
        )
    }
}

@Composable
private fun BuyerPriceRow(
    state: PricedInvitationPriceInputDialogState,
    focusRequester: FocusRequester,
    keyboard: SoftwareKeyboardController?,
    onBuyerPriceChanged: (String) -> Unit,
) {
    // Only this branch attaches focusRequester. When isBuyerPriceSource is true, nothing holds it.
    if (!state.isBuyerPriceSource) {
        FormPriceInputRow(
            title = stringResource(StringResources.priced_invitation_buyer_price),
            priceText = state.buyerPriceText,
            allowDecimalNums = 2,
            modifier = Modifier.focusRequester(
                focusRequester
            ),
            maxValue = 9999900L,
            tips = stringResource(
                StringResources.priced_invitation_buyer_price_tips
            ),
            contentPadding = contentPadding,
            priceStyle = AppTheme.typography.formInput.copy(
                color = AppTheme.colors.brand.primary,
                textAlign = TextAlign.End
            ),
            decimalUnitStyle = AppTheme.typography.formInput.copy(
                color = AppTheme.colors.brand.primary
            ),
            cursorColor = AppTheme.colors.brand.primary,
            placeholder = stringResource(StringResources.priced_invitation_buyer_price_hint),
            onInputChange = onBuyerPriceChanged
        )
    } else {
        // isCalculating is always true here, so the tips bubble appears whenever the tips string
        // is non-blank. Its visibility is held in state.calculatingState, outside this composable.
        CalculatingPriceRow(
            text = stringResource(StringResources.priced_invitation_buyer_price),
            isCalculating = true,
            priceColor = AppTheme.colors.brand.primary,
            hint = stringResource(
                StringResources.priced_invitation_buyer_price_tips
            ),
            showPopup = state.calculatingState,
            keyboard = keyboard,
        )
    }
}

/**
 * Read-only price row: the label, an optional tips icon with a bubble, and then a right-aligned
 * currency sign and fixed "calculating" text. It never shows a numeric value.
 */
@Composable
private fun CalculatingPriceRow(
    text: String,
    isCalculating: Boolean = false,
    priceColor: Color,
    hint: String = "",
    showPopup: MutableState<Boolean>? = null,
    keyboard: SoftwareKeyboardController? = null
) {
    val defaultText = hint
    Row(
        modifier = Modifier.fillMaxWidth().padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text,
            style = AppTheme.typography.formLabel.copy(color = MaterialTheme.colorScheme.onSurface)
        )
        // All three conditions must hold. A null showPopup, a blank hint or isCalculating = false
        // leaves out the icon and bubble entirely.
        if (isCalculating && showPopup != null && defaultText.isNotBlank()) {
            // Tapping the anchor icon first hides the keyboard, if a controller was passed, and
            // then sets showPopup to true, so the keyboard is closed when the bubble opens.
            AppBubble(
                shouldShow = showPopup,
                text = defaultText,
                bubbleType = ArrowDirection.TOP_L2R,
                arrowOffset = Dp.Unspecified,
                anchorX = (-6).dp,
                anchorY = 18.dp,
                anchor = {
                    AppTipsIcon(
                        onClick = {
                            keyboard?.hide()
                            showPopup.value = true
                        }
                    )
                }
            )
        }
        // weight(1f) with Arrangement.End pushes the currency sign and text to the row's right
        // edge, in line with the values in the editable rows.
        Row(
            modifier = Modifier.weight(1f).padding(
                start = 8.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = 0.dp
            ),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "¥", modifier = Modifier.padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 4.dp,
                    bottom = 0.dp,
                ),
                color = priceColor,
                style = AppTheme.typography.formInput
            )
            // This text is fixed and shown whatever isCalculating is. That flag only controls the
            // tips bubble.
            Text(
                "计算中...",
                color = priceColor,
                style = AppTheme.typography.formHint
            )
        }
    }
}

/**
 * Shows the price-list reference as a label and a right-aligned value in a tinted, rounded box.
 */
@Composable
private fun PriceListReferenceRow(text: String) {
    // Modifier order matters here. The 16 dp horizontal padding sits outside the background, so
    // the tint is inset from the screen edges. The 8 dp padding comes after the background, so it
    // spaces the text inside the tinted box.
    Row(
        modifier = Modifier.fillMaxWidth()
            .padding(
                start = 16.dp,
                end = 16.dp
            ).background(
                AppTheme.colors.fill.tertiary,
                shape = RoundedCornerShape(4.dp)
            ).paddingAll(8),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            stringResource(StringResources.priced_invitation_price_list_reference),
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.secondary),
            style = AppTheme.typography.label,
        )
        // The value takes the remaining width and is right-aligned, so it sits at the box's end
        // whatever the length of the label.
        Text(
            text = text,
            modifier = Modifier.weight(1f).padding(
                start = 8.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = 0.dp
            ),
            color = MaterialTheme.colorScheme.onSurface.withAlpha(AppTheme.alpha.secondary),
            textAlign = TextAlign.End,
            style = AppTheme.typography.body,
        )
    }
}
