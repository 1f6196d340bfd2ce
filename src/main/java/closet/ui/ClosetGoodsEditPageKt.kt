/*
 * Builds a Compose screen for editing one closet goods entry or, in multi-import mode, a batch of
 * them, with all state held in ClosetGoodsEditViewModel. The page layers a background image, an
 * AppLoadable-wrapped list and an overlaid top bar, and the list shows one card per
 * ClosetGoodsEditBlock constant. Each card reads viewModel.currentGoods and writes edits straight
 * back through that goods object's update methods. Pickers and dialogs are not drawn here; clicks
 * only raise visibility flags on the view model or on goods.flags. When several goods are
 * imported, a thumbnail strip replaces the cover grid and changes selectedIndex, which decides
 * which goods the other cards edit.
 */
package closet.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.foundation.clickable
import androidx.compose.material.ContentAlpha
import androidx.compose.ui.platform.LocalFocusManager
import app.button2.AppIconButton as IconImageButton
import app.button2.AppButtonLarge as PrimaryButton
import app.image.AppAsyncImage
import app.image.Avatar
import app.image.ImageSource
import app.layout.AppLoadable
import app.route.ImageViewerLauncher
import app.text.TimeFormatter as DateFormatter
import app.text2.UserName as UserNameText
import closet.ui2.ClosetGoodsEditRes as R
import com.netease.huajia.core.model.user.BasicUser
import closet.ui2.ClosetGoodsEditRes as CommonR
import closet.vm.ClosetGoodsEditViewModel
import closet.vm.GoodsFormStore as EditingGoods
import form.FormCountTextFieldString as MultiLineTextField
import form.FormPriceInputRow as PriceFormRow
import form.FormNameValueRow as SelectFormRow
import form.FormTextInputRow
import kotlinx.coroutines.launch
import ordertype.OrderType as GoodsSourceType
import app.theme.AppTheme

/**
 * Stacks three layers in a Box: the background image, the loadable content, and the top bar, which
 * is emitted last so it is drawn above the scrolling list. The page does no validation or saving
 * itself; the bottom button only forwards to onFinishClicked.
 */
@Composable
fun ClosetGoodsEditPage(
    viewModel: ClosetGoodsEditViewModel = viewModel(),
    onBackClicked: () -> Unit,
    onFinishClicked: () -> Unit,
) {
    // Hoisted here because both the LazyColumn and ClosetCommonTopBar need the same state, so the
    // bar can react to how far the list has scrolled.
    val listState = rememberLazyListState()
    // Navigation bar and IME padding sit on the outermost Box, so the whole layout, bottom bar
    // included, is pushed above the keyboard and system navigation bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .imePadding()
            .background(AppTheme.colors.background)
    ) {
        // Fills the width at its natural aspect ratio and is emitted first, so the list content
        // scrolls over it.
        Image(
            painter = painterResource(R.drawable.bg_closet_goods_edit),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        // AppLoadable receives viewModel.loadState and gets viewModel.load() as its retry action;
        // a null errorMessage is passed on as an empty string.
        AppLoadable(
            state = viewModel.loadState,
            errorWithRetryText = viewModel.errorMessage.value ?: "",
            performLoad = { viewModel.load() },
        ) {
            // The list takes weight 1f, so it gets all height left after BottomBar is measured,
            // which keeps the bar pinned to the bottom.
            Column(modifier = Modifier) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = 12.dp, vertical = 0.dp),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 12.dp),
                ) {
                    item {
                        // Leaves room for the top bar drawn above the list
                        Spacer(modifier = Modifier.statusBarsPadding().height(48.dp))
                    }
                    // Emits one item per enum constant in declaration order; a new constant needs
                    // a matching branch in the when below. contentType = block.name limits
                    // composition reuse to items of the same block kind.
                    for (block in ClosetGoodsEditBlock.values()) {
                        item(contentType = block.name) {
                            when (block) {
                                ClosetGoodsEditBlock.COVER_IMAGE -> CoverBlock(viewModel)
                                ClosetGoodsEditBlock.INFO -> DetailInfoBlock(viewModel)
                                ClosetGoodsEditBlock.DESCRIPTION -> MoreInfoBlock(viewModel)
                            }
                        }
                    }
                }
                // Kept outside the LazyColumn so the finish button stays visible while the list
                // scrolls.
                BottomBar(onFinishClicked = onFinishClicked)
            }
        }
        // Emitted after AppLoadable so it overlays the list, and the 48dp spacer at the top of the
        // list leaves room for it.
        ClosetCommonTopBar(
            modifier = Modifier.fillMaxWidth(),
            scrollState = listState,
            showDivider = false,
            title = "填写信息",
            onBackPressed = onBackClicked,
        )
    }
}

/**
 * Has two modes: in multi-import mode it hands everything to the thumbnail strip and returns
 * early; otherwise it shows an editable grid of up to 9 cover images for the current goods.
 */
@Composable
private fun CoverBlock(
    viewModel: ClosetGoodsEditViewModel = viewModel(),
) {
    // Scope tied to this composition; it runs the suspending addGoods and cancels it if the block
    // leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    if (viewModel.isMultipleImport) {
        MultipleGoodsImportCoverBlock(
            goodsList = viewModel.goodsList,
            selectedIndex = viewModel.selectedIndex.value,
            onSelect = { viewModel.selectedIndex.value = it },
            onDelete = { index ->
                if (viewModel.goodsList[index].hasChanges) {
                    // A goods with unsaved changes is not removed here; its index is stored in
                    // deleteConfirmIndex, while an unchanged goods is removed at once through
                    // removeGoods.
                    viewModel.deleteConfirmIndex.value = index
                } else {
                    viewModel.removeGoods(index)
                }
            },
            onAddGoods = {
                scope.launch { viewModel.addGoods() }
            },
        )
        // Early return keeps the single-goods grid below from being composed at all in
        // multi-import mode.
        return
    }

    // Every grid callback below edits this goods object through updateCoverImages.
    val goods = viewModel.currentGoods
    // Delegating through rememberUpdatedState means the click, delete and move lambdas read the
    // latest list when they run, not the list from when they were created.
    val coverImages by rememberUpdatedState(goods.formState.coverImages)

    // Delete copies the current list, removes the tapped index and passes the copy to
    // updateCoverImages. Move removes the item at from and reinserts it at to: for [A, B, C] from
    // 0 to 2, removing A gives [B, C], and inserting at 2 gives [B, C, A]. Every callback clears
    // focus first, so an open keyboard closes before the viewer, picker or list change. maxCount 9
    // matches the limit shown in the title.
    BlockScaffold(
        title = buildAnnotatedString {
            // The resource title comes first, followed by a dimmed body2 counter span.
            append(stringResource(R.string.closet_goods_cover_title))
            withStyle(
                style = AppTheme.text.body2
                    .copy(color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium))
                    .toSpanStyle()
            ) {
                // The counter is the list size over the fixed limit; three cover images render as
                // (3/9).
                append("(" + coverImages.size + "/9)")
            }
        },
        content = {
            val images = coverImages.mapNotNull { coverImage ->
                val imageUrl = coverImage.mediaManagement.media?.url
                // A remote URL takes priority over a local path, so an uploaded image shows its
                // URL even if a local file is still recorded.
                val localPath = coverImage.mediaManagement.localMedia?.filePath
                if (imageUrl != null) {
                    GridImage.Url(imageUrl)
                } else if (localPath != null) {
                    GridImage.Local(localPath)
                } else {
                    // An entry with neither a URL nor a local path is dropped from the grid by
                    // mapNotNull.
                    null
                }
            }
            ImageGridEditor(
                images = images,
                hints = listOf(stringResource(CommonR.string.image_grid_add_hint)),
                onImageClick = { index ->
                    focusManager.clearFocus()
                    ImageViewerLauncher.openImages(context, coverImages.map { ImageViewerLauncher.ImageData(url = it.mediaManagement.media?.url ?: it.mediaManagement.localMedia?.filePath) }, index)
                },
                onAddClick = {
                    focusManager.clearFocus()
                    viewModel.showCoverImagePicker.value = true
                },
                onDeleteClick = { index ->
                    focusManager.clearFocus()
                    val list = coverImages.toMutableList()
                    list.removeAt(index)
                    goods.updateCoverImages(list)
                },
                maxCount = 9,
                draggable = true,
                showDeleteIcon = true,
                contentPadding = PaddingValues(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 8.dp),
                onMove = { from, to ->
                    val list = coverImages.toMutableList()
                    list.add(to, list.removeAt(from))
                    goods.updateCoverImages(list)
                },
            )
        },
    )
}

/**
 * Stateless strip of goods thumbnails; the caller owns the selection, deletion and adding. The
 * empty title makes BlockScaffold skip TitleBlock, and showDecoration false omits the corner
 * image, so the card holds only the row.
 */
@Composable
private fun MultipleGoodsImportCoverBlock(
    goodsList: List<EditingGoods>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    onDelete: (Int) -> Unit,
    onAddGoods: () -> Unit,
) {
    BlockScaffold(
        title = AnnotatedString(""),
        showDecoration = false,
        content = {
            val itemSize = 90.dp
            val cornerRadius = 4.dp
            LazyRow(
                contentPadding = PaddingValues(start = 12.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One tile per goods, keyed by list position; the thumbnail is the first cover
                // image's media, which is null when the goods has no cover.
                items(goodsList.size) { index ->
                    val media = goodsList[index].formState.coverImages.firstOrNull()?.mediaManagement
                    // Only the selected tile gets a primary-coloured border; the others use a
                    // transparent border of the same width, so tile sizes stay equal.
                    val isSelected = index == selectedIndex
                    Box(modifier = Modifier) {
                        // The border box is itemSize plus twice the border, 90 + 2 × 2 = 94dp, so
                        // the 2dp ring sits outside the 90dp image instead of covering it.
                        val borderWidth = 2.dp
                        // The 10dp top and end padding leaves space at the corner for the delete
                        // button, which is aligned TopEnd in the parent Box.
                        Box(
                            modifier = Modifier
                                .padding(top = 10.dp, end = 10.dp)
                                .size(borderWidth * 2f + itemSize)
                                .border(
                                    borderWidth,
                                    if (isSelected) MaterialTheme.colors.primary else Color.Transparent,
                                    RoundedCornerShape(6.dp),
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Clipping before clickable keeps the touch ripple inside the rounded
                            // corners; a tap reports this index to onSelect.
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(cornerRadius))
                                    .clickable { onSelect(index) }
                            ) {
                                // Prefers the remote image as a static thumbnail; otherwise the
                                // local file path is used, and that path may be null.
                                val remoteImage = media?.media
                                if (remoteImage != null) {
                                    AppAsyncImage(
                                        ImageSource.StaticThumbnailUrl(remoteImage.url),
                                        modifier = Modifier.size(itemSize),
                                        contentScale = ContentScale.Crop,
                                    )
                                } else {
                                    AppAsyncImage(
                                        ImageSource.LocalFile(media?.localMedia?.filePath),
                                        modifier = Modifier.size(itemSize).clip(RoundedCornerShape(cornerRadius)),
                                        contentScale = ContentScale.Crop,
                                    )
                                }
                                // The label is 1-based, so index 0 shows with argument 1. Only its
                                // bottom-end corner is rounded, so it fits into the image's
                                // top-left corner.
                                Text(
                                    text = stringResource(R.string.closet_goods_index, index + 1),
                                    modifier = Modifier
                                        .align(Alignment.TopStart)
                                        .background(
                                            Color.Black.copy(alpha = 0.5f),
                                            RoundedCornerShape(bottomEnd = cornerRadius),
                                        )
                                        .padding(horizontal = 5.dp, vertical = 1.5.dp),
                                    color = MaterialTheme.colors.onPrimary,
                                    maxLines = 1,
                                    style = AppTheme.text.overline,
                                )
                            }
                        }
                        // Emitted after the tile so it is drawn on top of it; whether deletion
                        // needs confirmation is left to the onDelete caller.
                        IconImageButton(
                            icon = CommonR.drawable.ic_delete,
                            modifier = Modifier.align(Alignment.TopEnd),
                            padding = PaddingValues(8.dp),
                            contentDescription = "删除",
                            onClick = { onDelete(index) },
                        )
                    }
                }
                // The add tile shows only while fewer than 10 goods exist: with 9 it is shown, and
                // once a tenth is added it disappears.
                if (goodsList.size < 10) {
                    item {
                        // Uses the same top/end padding and itemSize as the thumbnails so it lines
                        // up with them, with a faint 1dp outline in place of the selection border.
                        Column(
                            modifier = Modifier
                                .padding(top = 10.dp, end = 10.dp)
                                .size(itemSize)
                                .clip(RoundedCornerShape(cornerRadius))
                                .clickable(onClick = onAddGoods)
                                .border(1.dp, MaterialTheme.colors.onSurface.copy(alpha = 0.12f), RoundedCornerShape(cornerRadius)),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Icon(
                                painter = painterResource(CommonR.drawable.ic_add),
                                contentDescription = null,
                                tint = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled),
                            )
                            Text(
                                text = stringResource(R.string.closet_add_goods),
                                modifier = Modifier.padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
                                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.disabled),
                                textAlign = TextAlign.Center,
                                style = AppTheme.text.body2,
                            )
                        }
                    }
                }
            }
        },
    )
}

/**
 * Builds the main info card from currentGoods fields read once per composition: name, price,
 * purchase channel, seller and purchase time rows, in that order. Each edit goes back through an
 * update method on goods, and selection rows only clear focus and raise a picker flag.
 */
@Composable
private fun DetailInfoBlock(
    viewModel: ClosetGoodsEditViewModel = viewModel(),
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val goods = viewModel.currentGoods
    val form = goods.formState
    val name = form.goodsName
    // A null price is shown as an empty field; PriceFormRow limits input to two decimal places and
    // receives the fixed maxValue cap.
    val price = form.payPriceCnyText
    val purchaseChannel = form.purchaseChannel
    // The channel row shows the custom channel name when one is set, otherwise the selected
    // channel's title, and the hint when both are null.
    val purchaseChannelName = form.customPurchaseChannelName
    // The stored value is multiplied by 1000 before DateFormatter.formatDate receives it; a null
    // time leaves the row showing its hint.
    val purchaseTime = form.firstPayTsSeconds
    // When true, the channel row is drawn at medium alpha and its click is ignored, so the channel
    // cannot be changed.
    val isSourceLocked = viewModel.isSourceLocked(goods.importFrom)

    // The 12dp top padding passes through BlockScaffold's modifier and separates this card from
    // the one above.
    BlockScaffold(
        modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
        title = buildAnnotatedString {
            append(stringResource(R.string.closet_goods_info_title))
            // In multi-import mode the title gets a 1-based index suffix, so selectedIndex 2 shows
            // item 3.
            if (viewModel.isMultipleImport) {
                append(" (${stringResource(R.string.closet_goods_index, viewModel.selectedIndex.value + 1)})")
            }
        },
        content = {
            val namePlaceholder = context.getString(
                if (viewModel.isImportedGoods(goods)) {
                    // Imported goods get a different name placeholder from ones entered by hand;
                    // isImportedGoods decides which.
                    R.string.closet_goods_name_hint_imported
                } else {
                    R.string.closet_goods_name_hint
                }
            )
            FormTextInputRow(
                title = "名称",
                text = name ?: "",
                placeholder = namePlaceholder,
                onInputChange = { goods.updateGoodsName(it) },
            )

            PriceFormRow(
                title = "价格",
                priceText = price ?: "",
                allowDecimalNums = 2,
                maxValue = 9999900L,
                placeholder = stringResource(R.string.closet_goods_price_hint),
                onInputChange = { goods.updatePayPrice(it) },
            )

            SelectFormRow(
                name = "购买渠道",
                value = purchaseChannelName ?: purchaseChannel?.title,
                hint = "请选择购买渠道",
                modifier = if (isSourceLocked) Modifier.alpha(ContentAlpha.medium) else Modifier,
                onClick = {
                    if (!isSourceLocked) {
                        // Focus is cleared before the dialog flag is raised, so the keyboard
                        // closes first.
                        focusManager.clearFocus()
                        // This flag lives on the goods' own flags, unlike the purchase time picker
                        // flag, which is on the view model.
                        goods.flags.sellerDialogVisible.value = true
                    }
                },
            )

            SellerInfoFormRow(viewModel)

            SelectFormRow(
                name = "购买时间",
                value = if (purchaseTime != null) DateFormatter.formatDate(purchaseTime * 1000) else null,
                hint = "填写购买时间",
                onClick = {
                    focusManager.clearFocus()
                    viewModel.showPurchaseTimePicker.value = true
                },
            )
        },
        titleTrailing = {},
    )
}

/**
 * Single card with a multi-line description field limited to 100 characters; a null description
 * shows as empty. Its title is built the same way as the info card's, including the multi-import
 * index suffix.
 */
@Composable
private fun MoreInfoBlock(
    viewModel: ClosetGoodsEditViewModel = viewModel(),
) {
    val goods = viewModel.currentGoods
    val description = goods.formState.description
    BlockScaffold(
        modifier = Modifier.padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
        title = buildAnnotatedString {
            append(stringResource(R.string.closet_goods_info_title))
            if (viewModel.isMultipleImport) {
                append(" (${stringResource(R.string.closet_goods_index, viewModel.selectedIndex.value + 1)})")
            }
        },
        content = {
            MultiLineTextField(
                value = description ?: "",
                onValueChange = { goods.updateDescription(it) },
                placeholder = "请填写信息描述",
                maxCount = 100,
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 8.dp),
            )
        },
        titleTrailing = {},
    )
}

/**
 * Chooses the seller row from importFrom: no row while it is null, a read-only avatar and name
 * from the order for product or project orders, and a free-text field bound to customSellerName
 * for OTHERS.
 */
@Composable
private fun SellerInfoFormRow(
    viewModel: ClosetGoodsEditViewModel = viewModel(),
) {
    val goods = viewModel.currentGoods
    when (goods.importFrom) {
        // With no source set, the seller row is left out entirely and nothing is emitted.
        null -> Unit
        GoodsSourceType.PRODUCT_ORDER, GoodsSourceType.PROJECT_ORDER -> {
            UneditableSellerInfoFormRow(
                title = "卖家信息",
                user = goods.sellerInfoFromOrder,
            )
        }
        GoodsSourceType.OTHERS -> {
            FormTextInputRow(
                title = "卖家信息",
                text = goods.formState.customSellerName ?: "",
                placeholder = "填写卖家昵称",
                onInputChange = { goods.updateCustomSellerName(it) },
            )
        }
    }
}

/**
 * Read-only row with the title on the left and the avatar and name pushed right by SpaceBetween; a
 * null user is passed unchanged to both Avatar and UserNameText.
 */
@Composable
private fun UneditableSellerInfoFormRow(
    title: String,
    user: BasicUser?,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 12.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.subtitle1,
        )
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Avatar(
                url = user?.avatar,
                size = 20.dp,
            )
            UserNameText(
                user = user,
                color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                maxLines = 1,
            )
        }
    }
}

/**
 * Shared card frame: an 8dp rounded surface whose content is stacked in a Column. The caller's
 * modifier is applied before fillMaxWidth, clip and background, so caller padding acts as an outer
 * margin instead of inner spacing.
 */
@Composable
private fun BlockScaffold(
    modifier: Modifier = Modifier,
    title: AnnotatedString,
    showDecoration: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
    titleTrailing: @Composable RowScope.() -> Unit = {},
) {
    Box(
        modifier = Modifier
            .then(modifier)
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colors.surface, RoundedCornerShape(8.dp))
    ) {
        // The corner image is emitted before the Column, so content draws over it; outside light
        // theme it is drawn at half alpha.
        if (showDecoration) {
            val decorationModifier = Modifier.align(Alignment.TopStart)
            Image(
                painter = painterResource(R.drawable.ic_block_corner),
                contentDescription = null,
                // Dimmed in dark mode
                modifier = if (!AppTheme.colors.isLight) decorationModifier.alpha(0.5f) else decorationModifier,
            )
        }
        Column(modifier = Modifier.fillMaxWidth()) {
            // A blank title skips the whole title row; MultipleGoodsImportCoverBlock relies on
            // this by passing an empty string.
            if (!title.isBlank()) {
                TitleBlock(title = title, trailing = titleTrailing)
            }
            content()
        }
    }
}

/**
 * Title row with the icon and text on the left and the trailing slot pushed to the far right by
 * SpaceBetween. Color.Unspecified keeps the icon drawable's own colours instead of tinting it.
 */
@Composable
private fun TitleBlock(
    title: AnnotatedString,
    trailing: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(
            modifier = Modifier.padding(start = 12.dp, top = 16.dp, end = 0.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(CommonR.drawable.ic_block_title),
                contentDescription = null,
                tint = Color.Unspecified,
            )
            Text(
                text = title,
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                style = AppTheme.text.subtitle1,
            )
        }
        // Every caller in this file passes an empty trailing lambda, so nothing is drawn on the
        // right today.
        trailing()
    }
}

/**
 * Surface-coloured strip with 12dp padding around a single primary button that forwards to
 * onFinishClicked.
 */
@Composable
private fun BottomBar(
    onFinishClicked: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(12.dp)
    ) {
        PrimaryButton(
            text = "完成",
            onClick = onFinishClicked,
        )
    }
}
