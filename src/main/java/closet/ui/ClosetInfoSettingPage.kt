/*
 * Builds a Compose settings page for a closet's cover, name, price-display switches and
 * description, reading and writing the mutable fields of the view model's uiState directly.
 * ClosetInfoSettingPage lists the sections in uiState.pageContent inside a LazyColumn, wraps each
 * one in a rounded card, and picks CoverImage, Info or Description for it. These section
 * composables share the private Title header and defaultPadding. The finish button hands the
 * edited state to the view model through editClosetInfo, while the top bar and the DialogUI
 * loading overlay are layered above the list in the same Box.
 */
package closet.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.button2.AppButtonLarge
import app.dialog.showLoadingDialog
import app.image.Thumbnail
import app.image2.LoadingScene
import app.res2.DrawableRes
import app.theme.AppTheme
import closet.ui2.ClosetResIds as IconResources
import closet.ui2.ClosetUIUtil
import closet.vm.ClosetInfoSettingUIState as ClosetInfoSettingUiState
import closet.vm.ClosetInfoSettingViewModel
import form.FormCountTextFieldString
import form.FormSwitchRow

/**
 * Horizontal inset shared by titles, section cards, the cover box and the finish button, so their
 * edges line up.
 */
private val defaultPadding = 12.dp

@Composable
private fun Description(
    uiState: ClosetInfoSettingUiState
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Title(
            title = "展柜简介",
            padding = defaultPadding,
        )
        // A null description is shown as an empty field, and each edit is written straight back to
        // uiState.description; 1000 is passed as maxCount.
        FormCountTextFieldString(
            value = uiState.description.value ?: "",
            onValueChange = { uiState.description.value = it },
            placeholder = "请填写关于展柜的介绍内容",
            maxCount = 1000,
            singleLine = false,
        )
    }
}

@Composable
private fun DialogUI(
    uiState: ClosetInfoSettingUiState
) {
    Box(
        modifier = Modifier.i(),
        contentAlignment = Alignment.Center
    ) {
        // The flag is read from uiState on each recomposition, so the dialog follows every change
        // to showLoadingDialog.
        showLoadingDialog(
            boolean = uiState.showLoadingDialog.value
        )
    }
}

@Composable
private fun Info(
    uiState: ClosetInfoSettingUiState,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Title(
            title = "详情信息",
            padding = defaultPadding,
        )
        // Each edit replaces uiState.name; the field is passed as required with an empty
        // placeholder.
        FormNameInput(
            title = "名称",
            isRequired = true,
            value = uiState.name.value,
            placeholder = "",
            onValueChange = { uiState.name.value = it }
        )
        // Each switch first stores the new value in uiState and then calls onClick, which the page
        // uses to hide the soft keyboard, so a toggle also dismisses an open keyboard.
        FormSwitchRow(
            checked = uiState.showGoodsPrice.value,
            onSwitchChange = {
                uiState.showGoodsPrice.value = it
                onClick()
            },
            title = "显示价格",
        )
        FormSwitchRow(
            checked = uiState.showPrice.value,
            onSwitchChange = {
                uiState.showPrice.value = it
                onClick()
            },
            title = "显示展柜总价",
        )
    }
}

@Composable
private fun Title(
    modifier: Modifier = Modifier,
    title: String,
    padding: Dp,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = padding,
                top = 16.dp,
                end = padding,
                bottom = 8.dp,
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An Unspecified tint draws the icon in its own drawable colours instead of the content
        // colour.
        Icon(
            painter = painterResource(DrawableRes.titleIcon),
            contentDescription = null,
            tint = Color.Unspecified,
        )
        Text(
            text = title,
            modifier = Modifier.padding(start = 4.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = AppTheme.text.subtitle1,
        )
    }
}

@Composable
private fun CoverImage(
    uiState: ClosetInfoSettingUiState,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(
                bottom = 8.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title takes weight 1f of this row, which pushes the change-cover icon to the end
        // edge.
        Row(
            modifier = Modifier.padding(
                end = defaultPadding,
            ),
            horizontalArrangement = Arrangement.Absolute.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Title(
                modifier = Modifier.weight(1f),
                title = "展柜封面",
                padding = defaultPadding,
            )
            ClosetChangeCoverIcon(
                onClicked = onClick
            )
        }
        // Fixed height of the cover area; the placeholder and the thumbnail are both laid out
        // against it.
        val coverHeight = 108.dp
        Box(
            modifier = Modifier
                .padding(
                    start = defaultPadding,
                )
                .height(coverHeight),
            contentAlignment = Alignment.Center
        ) {
            // With no cover yet, a tappable add-cover image is shown instead; tapping it runs the
            // same onClick as the header icon.
            if (uiState.coverImage.value == null) {
                Image(
                    painter = painterResource(IconResources.ic_closet_add_cover),
                    modifier = Modifier.clickable {
                        onClick()
                    },
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                )
            } else {
                val url = uiState.coverImage.value!!.url
                // Width is derived from coverHeight, for example 108 dp × 1.537037 ≈ 166 dp, while
                // defaultHeight keeps 108 dp.
                Thumbnail(
                    url = url,
                    loadingScene = LoadingScene.CLOSET_WALL_IMAGE,
                    // Cover is shown at a fixed width-to-height ratio
                    width = coverHeight * 1.537037f,
                    defaultHeight = coverHeight,
                )
            }
        }
    }
}

@Composable
fun ClosetInfoSettingPage(
    viewModel: ClosetInfoSettingViewModel = viewModel(),
    onBackPressed: () -> Unit,
    onChangeCover: () -> Unit,
) {
    // Hoisted so the same scroll state drives the LazyColumn and is also handed to the top bar.
    val listState = rememberLazyListState()
    val context = LocalContext.current

    // Children of this Box stack in declaration order: background image, then the list and button
    // column, then the top bar, then the loading dialog on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .g()
            .e()
            .background(ClosetUIUtil.pageBackgroundColor),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painterResource(IconResources.bg_closet_info_page),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the list all the height left after the finish button, which keeps
            // the button below it; the 12 dp bottom padding leaves space after the last card.
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState,
                contentPadding = PaddingValues(
                    bottom = 12.dp
                )
            ) {
                item {
                }
                // One item per pageContent entry, in its order. The index only sets spacing: 0 dp
                // above the first card and 12 dp above each later one. Using section.name as
                // contentType lets the list reuse compositions only between items of the same
                // section.
                viewModel.uiState.pageContent.forEachIndexed { index, section ->
                    item(contentType = section.name) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = defaultPadding,
                                    top = if (index != 0) 12.dp else 0.dp,
                                    end = defaultPadding,
                                )
                                .clip(RoundedCornerShape(8.dp))
                                .background(
                                    MaterialTheme.colorScheme.surface
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The card background is drawn at half opacity in light theme and at
                            // full opacity in dark theme.
                            Image(
                                painterResource(IconResources.bg_closet_card),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .let { if (!AppTheme.colors.isLight) it else it.alpha(0.5f) },
                            )
                            // Every section renders against the same shared uiState, so edits in
                            // one section are what editClosetInfo later sees.
                            when (section) {
                                ClosetDetailSection.COVER_IMAGE -> {
                                    // The cover-change callback runs first, and then the soft
                                    // keyboard is hidden.
                                    CoverImage(
                                        uiState = viewModel.uiState,
                                        onClick = {
                                            onChangeCover()
                                            viewModel.hideSoftKeyboard()
                                        }
                                    )
                                }

                                ClosetDetailSection.INFO -> {
                                    // Here onClick only hides the soft keyboard; Info calls it
                                    // after each switch change.
                                    Info(
                                        uiState = viewModel.uiState,
                                        onClick = {
                                            viewModel.hideSoftKeyboard()
                                        }
                                    )
                                }

                                ClosetDetailSection.DESCRIPTION -> {
                                    Description(
                                        uiState = viewModel.uiState,
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The background is applied before the padding, so the surface colour also fills the
            // padded area around the button.
            val buttonModifier = Modifier
                .background(
                    MaterialTheme.colorScheme.surface
                )
                .padding(
                    start = defaultPadding,
                    top = 12.dp,
                    end = defaultPadding,
                    bottom = 8.dp,
                )
            // Tapping finish passes the current Context into editClosetInfo; what happens to the
            // edits is decided there.
            AppButtonLarge(
                modifier = buttonModifier,
                text = "完成",
                onClick = {
                    viewModel.editClosetInfo(context)
                }
            )

        }
        // Declared after the column, so it is drawn over the top of the list; it receives
        // listState and the back callback from the page.
        ClosetCommonTopBar(
            modifier = Modifier.fillMaxWidth(),
            scrollState = listState,
            showDivider = true,
            title = "填写信息",
            onBackPressed = onBackPressed
        )
        // Declared last, so when the loading dialog is shown it covers everything else on the
        // page.
        DialogUI(
            uiState = viewModel.uiState
        )
    }
}
