/*
 * Renders a Compose screen for creating a donation tied to an order, driven by
 * CreateDonateViewModel. CreateDonatePage hands the load state and the loader to AppLoadable, and
 * Page draws nothing until the view model's prepareInfo is non-null. Page branches on
 * uiInfo.buyerValid. When it is true, the screen shows the worn-skin chooser and the buyer bottom
 * bar. When it is false, it shows a dismissable tip, content tags, price recalculation and an
 * artist-launched submit bar. Edits are written straight into viewModel.formState, which
 * DonateContent and DonatePrice read back on recomposition.
 */
package com.netease.huajia.order_donate.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.netease.huajia.order_donate.model.PrepareDonatePayloads
import app.interaction.clickableHuajia
import compose.withAlpha
import app.ui.spacer.FilledGroupSpacer as SectionDivider
import com.netease.huajia.R
import form.FormCountTextFieldString
import app.image.AppImageAdder
import form.FormNameValueRow
import app.layout.AppLoadable
import app.media2.MediaSelection
import orders.price.ExpectedAmountInputBlock
import orders.price.ExpectedAmountInputBlockState
import app.route.CreateElbeTroNavigator.CreateOrderFrom
import app.elbetro.SkinRepository
import app.elbetro.ElbeTroConfig
import app.donate.skin.DonateTags
import app.theme.AppTheme
import com.netease.huajia.R as UiR
import donate.viewmodel.CreateDonateViewModel
import app.donate.ui.BottomBarForBuyerCreateDonate
import app.donate.ui.BottomBarWithTip
import app.donate.ui.ButtonType.LAUNCH_BY_ARTIST
import app.donate.ui.DonateRelatedOrderInfo
import settings.ui.SettingGroupTitle as SectionTitle

/**
 * Lays out the tag picker, a description field capped at 1000 characters and an image adder of up
 * to 9 images. isWearing picks between two sets of section and field titles.
 */
@Composable
private fun DonateContent(
    list: List<String>?,
    value: MutableState<String>,
    painter: SnapshotStateList<String>,
    tags: List<MediaSelection>,
    onAddImage: () -> Unit = {},
    onRemove: (Int) -> Unit = {},
    isWearing: Boolean
) {
    //标签+文字描述+绘图信息图片
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
    ) {
        SectionTitle(stringResource(id = if (isWearing) R.string.donate_content_section_title else R.string.donate_content_section_title_multi_artwork))
        // painter holds the selected tags and is passed as selectedTags; list is null whenever
        // Page is in the buyerValid case.
        DonateTags(list, selectedTags = painter)
        // PaddingValues order is start, top, end, bottom, so this is 12dp sides, 4dp top and 12dp
        // bottom.
        val mPadding = PaddingValues(12.dp,4.dp,12.dp,12.dp)
        val contentTitle = stringResource(id = if (isWearing) R.string.donate_content_title else R.string.donate_content_title_multi_artwork)
        // Every keystroke goes through updateText into the shared MutableState, and the field
        // re-reads value.value on the next composition.
        FormCountTextFieldString(
            value = value.value,
            onValueChange = { updateText(value, it) },
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
            label = contentTitle,
            maxCount = 1000,
            contentPadding = mPadding,
        )

        val artworkPadding = PaddingValues(12.dp,16.dp,12.dp,10.dp)
        // Each MediaSelection shows its remote url if present, otherwise its local file path;
        // entries with neither are dropped from values.
        AppImageAdder(
            values = tags.mapNotNull { it.media?.url ?: it.localMedia?.filePath },
            maxCount = 9,
            hints = listOf(stringResource(R.string.image_adder_subtitle, 9)),
            title = AnnotatedString(stringResource(UiR.string.image_adder_add_text)),
            onImageClick = {},
            onAdd = onAddImage,
            onDelete = onRemove,
            contentPadding = artworkPadding,
        )
    }

}

/**
 * Assigns the new text to the snapshot state, so every composable reading state.value recomposes.
 */
private fun updateText(state: MutableState<String>, text: String){
    state.value = text
}

@Composable
private fun DonatePrice(
    value: ExpectedAmountInputBlockState,
    onChange: (ExpectedAmountInputBlockState) -> Unit,
    onClear: (suspend () -> Unit)? = null
) {
    // Thin wrapper; onClear is forwarded as the suspend onRequest and may be null.
    ExpectedAmountInputBlock(state = value, updateState = onChange, onRequest = onClear)
}


@Composable
private fun Page(
    viewModel: CreateDonateViewModel,
    addImageClicked: () -> Unit
){
    val context = LocalContext.current
    // Returns before drawing anything while prepareInfo is still null.
    val uiInfo = viewModel.prepareInfo ?: return
    val formState = viewModel.formState
    val order = uiInfo.relatedOrder
    // Collects the skins flow starting from an empty list, so wearingSkin is null, and the skin
    // row shows an empty name, until the first emission.
    val skinPreviewState = SkinRepository.skins.collectAsState(initial = emptyList())
    // derivedStateOf re-runs the search only when the collected skin list changes, not on every
    // recomposition of Page.
    val wearingSkin by remember{
        derivedStateOf {
            findWearingSkin(skinPreviewState)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
    ){
        // The tip appears only in the non-buyer case and only while showGuide stays true;
        // dismissing it sets showGuide to false first, which hides it at once.
        if(!uiInfo.buyerValid && viewModel.showGuide){
            CancelableTip(text = uiInfo.orderRemindTip){
                viewModel.showGuide = false
                viewModel.orderArgs?.orderId?.let { orderId ->
                    // Put this order first in the stored list, keeping at most 100 entries
                    val skins = ElbeTroConfig.orderIdsWhichHiddenTip.get()
                    // Example: stored [a, b, a] and new id c become [c, a, b]; distinct and
                    // take(99) run before the new id is prepended.
                    ElbeTroConfig.orderIdsWhichHiddenTip.set(listOf(orderId) + (skins ?: emptyList()).distinct().take(99))
                }
            }
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            // The header shows the buyer when buyerValid is true, otherwise the artist.
            DonateRelatedOrderInfo(
                user = if(uiInfo.buyerValid) uiInfo.buyer.toBasicUser() else uiInfo.artist.toBasicUser(),
                artwork = order.lastWork,
                name = order.title,
                price = order.resultPriceCents,
                showSwitchOrder = viewModel.launchParams?.let {
                    // Switching is offered only when launched from IM and canSwitchOrder is true;
                    // a null launchParams, an ORDER launch or a null canSwitchOrder all give
                    // false.
                    when (it) {
                        CreateOrderFrom.IM -> {
                            uiInfo.canSwitchOrder == true
                        }
                        CreateOrderFrom.ORDER -> false
                    }

                } ?: false,
                onSwitchClick = { viewModel.previewing = true },
            )
            // The skin row exists only for the buyer case; the shown name follows whichever skin
            // the collected list marks as WEARING.
            if(uiInfo.buyerValid){
                SectionDivider()
                FormNameValueRow(
                    name = stringResource(id = R.string.donate_choose_skin),
                    value = wearingSkin?.skinInfo?.name ?: "",
                    onClick = {
                        SkinInfoSelectorActivity.launch(context)
                    }
                )
            }
            SectionDivider()
            // Each price edit replaces formState.donateInfo with a whole new state; in the buyer
            // case the onClear lambda does nothing.
            DonatePrice(
                value = formState.donateInfo,
                onChange = { value -> viewModel.formState.donateInfo = value },
                onClear = {
                    if (!uiInfo.buyerValid) {
                        viewModel.calculatePrice(context)
                    }
                },
            )
            SectionDivider()
            // Removing an image copies mediaList, drops the index and assigns the new list back
            // instead of mutating the existing one.
            DonateContent(
                list = if (!uiInfo.buyerValid) uiInfo.contentTags else null,
                value = formState.remarksState,
                painter = formState.remarks,
                tags = formState.mediaList,
                onAddImage = addImageClicked,
                onRemove = { index ->
                    formState.mediaList = formState.mediaList.toMutableList().apply { removeAt(index) }
                },
                isWearing = uiInfo.buyerValid
            )
        }
        // The bottom bar follows the same buyerValid split as the rest of the page; the artist bar
        // submits through viewModel.submit.
        if(uiInfo.buyerValid){
            BottomBarForBuyerCreateDonate(viewModel, false)
        }else{
            BottomBarWithTip(
                tip = uiInfo.orderExpireTip,
                buttonType = LAUNCH_BY_ARTIST,
                onClick = {
                    viewModel.submit(context)
                }
            )
        }
    }

}

/**
 * Returns the first skin whose status is WEARING, or null when the list is empty or none is worn.
 */
private fun findWearingSkin(skinPreviewState: State<List<PrepareDonatePayloads.IMSkinInfo>>): PrepareDonatePayloads.IMSkinInfo?{
    return skinPreviewState.value.find {
        it.wearStatus == PrepareDonatePayloads.WearStatus.WEARING
    }
}

@Composable
private fun CancelableTip(
    text: String?,
    callAction: () -> Unit
) {
    // A null or blank tip renders nothing, so callAction can never fire without visible text.
    if (text.isNullOrBlank()) return
    // The background blends onSurface at 10% alpha over the page background, giving an opaque
    // tinted strip.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                AppTheme.colors.onSurface.withAlpha(0.1f)
                    .compositeOver(MaterialTheme.colorScheme.background)
            )
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text gets no end padding because the icon's own 8dp padding separates it from the
        // text.
        val gap = 8.dp
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(start = gap, top = gap, bottom = gap),
            color = MaterialTheme.colorScheme.onBackground,
            style = AppTheme.text.body2,
        )
        // Tapping the close icon runs callAction, which Page uses to hide the tip and record the
        // order id.
        Icon(
            painter = painterResource(UiR.drawable.close_x_circled),
            contentDescription = null,
            modifier = Modifier
                .padding(gap)
                .clickableHuajia("") { callAction() },
            tint = MaterialTheme.colorScheme.onBackground.withAlpha(
                AppTheme.textAlphaOnBackground.secondary
            ),
        )
    }

}

@Composable
fun CreateDonatePage(
    viewModel: CreateDonateViewModel,
    addImageClicked: () -> Unit
) {
    val context = LocalContext.current
    // Passes the view model's load state, error message and loader to AppLoadable, whose content
    // slot renders Page.
    AppLoadable(
        viewModel.loadState,
        viewModel.errorMessage.value,
        performLoad = { viewModel.loadPrepareInfo(context) },
    ) {
        Page(viewModel, addImageClicked)
    }
}
