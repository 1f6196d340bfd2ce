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
import click.safeClickable
import compose.withAlpha
import divider.SectionDivider
import donate.R
import form.FormCountTextFieldString
import form.FormImageAdderGrid
import form.FormNameValueRow
import layout.LoadableContent
import media.MediaSelectionEntity
import prefs.read
import prefs.write
import orders.price.ExpectedAmountInputBlock
import orders.price.ExpectedAmountInputBlockState
import app.route.CreateElbeTroNavigator.CreateOrderFrom
import skin.SkinInfoStore
import app.elbetro.SkinRepository
import app.donate.skin.DonateTags
import app.theme.AppTheme
import uikit.R as UiR
import donate.viewmodel.CreateDonateViewModel
import app.donate.ui.BottomBarForBuyerCreateDonate
import app.donate.ui.BottomBarWithTip
import app.donate.ui.ButtonType.LAUNCH_BY_ARTIST
import app.donate.ui.DonateRelatedOrderInfo
import widgets.SectionTitle

@Composable
private fun DonateContent(
    list: List<String>?,
    value: MutableState<String>,
    painter: SnapshotStateList<String>,
    tags: List<MediaSelectionEntity>,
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
        DonateTags(list, selectedTags = painter)
        val mPadding = PaddingValues(12.dp,4.dp,12.dp,12.dp)
        val contentTitle = stringResource(id = if (isWearing) R.string.donate_content_title else R.string.donate_content_title_multi_artwork)
        FormCountTextFieldString(
            value = value.value,
            onValueChange = { updateText(value, it) },
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
            label = contentTitle,
            maxBytes = 1000,
            contentPadding = mPadding,
        )

        val artworkPadding = PaddingValues(12.dp,16.dp,12.dp,10.dp)
        FormImageAdderGrid(
            items = tags.mapNotNull { it.media },
            maxItemCount = 9,
            subtitle = stringResource(R.string.image_adder_subtitle, 9),
            addItemText = AnnotatedString(stringResource(UiR.string.image_adder_add_text)),
            onItemAdded = onAddImage,
            onItemRemoved = onRemove,
            contentPadding = artworkPadding,
        )
    }

}

private fun updateText(state: MutableState<String>, text: String){
    state.value = text
}

@Composable
private fun DonatePrice(
    value: ExpectedAmountInputBlockState,
    onChange: (ExpectedAmountInputBlockState) -> Unit,
    onClear: (suspend () -> Unit)? = null
) {
    ExpectedAmountInputBlock(state = value, onValueChange = onChange, onClearClicked = onClear)
}


@Composable
private fun Page(
    viewModel: CreateDonateViewModel,
    addImageClicked: () -> Unit
){
    val context = LocalContext.current
    val uiInfo = viewModel.prepareInfo ?: return
    val formState = viewModel.formState
    val order = uiInfo.relatedOrder
    val skinPreviewState = SkinInfoStore.skinInfos.collectAsState(initial = emptyList())
    val wearingSkin by remember{
        derivedStateOf {
            findWearingSkin(skinPreviewState)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
    ){
        if(!uiInfo.isBuyerValid && viewModel.submitting){
            CancelableTip(text = uiInfo.orderRemindTip){
                viewModel.setRemindTipVisible(false)
                viewModel.orderArgs?.orderId?.let { orderId ->
                    // Put this order first in the stored list, keeping at most 100 entries
                    val skins = SkinRepository.skins.read()
                    SkinRepository.skins.write(listOf(orderId) + (skins ?: emptyList()).distinct().take(99))
                }
            }
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            DonateRelatedOrderInfo(
                userInfo = if(uiInfo.isBuyerValid) uiInfo.buyer.user else uiInfo.artist.user,
                artwork = order.artwork,
                title = order.title,
                price = order.price,
                isPreviewing = viewModel.launchParams?.let {
                    when (it) {
                        CreateOrderFrom.IM -> {
                            uiInfo.canSwitchOrder == true
                        }
                        CreateOrderFrom.ORDER -> false
                    }

                } ?: false,
                onPreview = { viewModel.setPreviewing(true) },
            )
            if(uiInfo.isBuyerValid){
                SectionDivider()
                FormNameValueRow(
                    name = stringResource(id = R.string.donate_choose_skin),
                    value = wearingSkin?.skinInfo?.name ?: "",
                    onClick = {
                        SkinInfoSelectorActivity.start(context)
                    }
                )
            }
            SectionDivider()
            DonatePrice(
                value = formState.donateInfoState,
                onChange = { value -> viewModel.formState.donateInfoState = value },
                onClear = {
                    if (!uiInfo.isBuyerValid) {
                        viewModel.calculatePrice(context)
                    }
                },
            )
            SectionDivider()
            DonateContent(
                list = if (!uiInfo.isBuyerValid) uiInfo.contentTags else null,
                value = formState.remarksState,
                painter = formState.selectedTags,
                tags = formState.mediaList,
                onAddImage = addImageClicked,
                onRemove = { index ->
                    formState.mediaList = formState.mediaList.toMutableList().apply { removeAt(index) }
                },
                isWearing = uiInfo.isBuyerValid
            )
        }
        if(uiInfo.isBuyerValid){
            BottomBarForBuyerCreateDonate(viewModel, false)
        }else{
            BottomBarWithTip(
                tip = uiInfo.orderExpireTip,
                buttonType = LAUNCH_BY_ARTIST,
                onclick = {
                    viewModel.validateForm(context)
                }
            )
        }
    }

}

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
    if (text.isNullOrBlank()) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                AppTheme.colors.stable.text.withAlpha(0.1f)
                    .compositeOver(MaterialTheme.colorScheme.background)
            )
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val gap = 8.dp
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(start = gap, top = gap, bottom = gap),
            color = MaterialTheme.colorScheme.onBackground,
            style = AppTheme.text.body,
        )
        Icon(
            painter = painterResource(UiR.drawable.close_x_circled),
            contentDescription = null,
            modifier = Modifier
                .padding(gap)
                .safeClickable("") { callAction() },
            tint = MaterialTheme.colorScheme.onBackground.withAlpha(
                AppTheme.textAlpha.stable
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
    LoadableContent(
        viewModel.loadState,
        viewModel.title.value,
        retry = { viewModel.loadPrepareInfo(context) },
    ) {
        Page(viewModel, addImageClicked)
    }
}
