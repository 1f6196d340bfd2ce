/*
 * Builds an overlay that shows a product share card and returns a function that turns the
 * displayed card into a Bitmap. Layout runs in passes through shared MutableState. An invisible
 * copy of the card is first measured at full width, and a hidden BoxWithConstraints compares that
 * height with the space left between the paddings and the bottom bar. If the card is too tall, its
 * height is fixed and its resulting width is measured. The visible card appears only once both
 * translations are set; it is hosted in a remembered ComposeView inside AndroidView and moved into
 * place with graphicsLayer, and the returned lambda captures that same view.
 */
package productshare

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import dimension.pxToDp
import format.displayText
import image.Avatar
import image.NetworkImage
import productdetail.R
import qrcode.QrCode
import app.theme.AppTheme
import uikit.R as UiR
import app.text2.UserName

@Composable
private fun CoverImage(modifier: Modifier, coverUrl: String) {
    // Crossfade is off and corners are square; the rounded outline comes from the clip in
    // ProductShareCardContent.
    NetworkImage(
        url = coverUrl,
        modifier = modifier,
        crossfade = false,
        cornerRadius = 0.dp,
    )
}

/**
 * Returns the capture function instead of Unit, so the caller must call this during composition
 * and keep the lambda for later.
 */
@SuppressLint("ComposableNaming")
@Composable
fun ProductShareCard(shareCardArgs: ProductShareCardArgs): () -> Bitmap {
    val context = LocalContext.current
    // Remembered so the view placed in AndroidView and the view passed to capture stay the same
    // instance across recompositions.
    val composeView = remember {
        ComposeView(context)
    }

    // Pixel height from the first, full-width measuring pass; null until that pass has been laid
    // out.
    val contentHeight = remember { mutableStateOf<Int?>(null) }
    // Pixel width, recorded only in the fixed-height pass when cardFillMaxWidth is false.
    val contentWidth = remember { mutableStateOf<Int?>(null) }
    // Null means the card sizes to its width; a value forces that height on both the measuring
    // copy and the visible card.
    val cardHeight = remember { mutableStateOf<Dp?>(null) }
    // Null before the first decision, then true when the card fits and false when its height has
    // been capped.
    val cardFillMaxWidth = remember { mutableStateOf<Boolean?>(null) }
    val cardTranslationY = remember { mutableStateOf<Dp?>(null) }
    val cardTranslationX = remember { mutableStateOf<Dp?>(null) }

    // Calling this later renders whatever composeView currently shows into a Bitmap through
    // ViewCapture.
    val captureFun = {
        capture(composeView)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .alpha(1f)
            .background(Color.Black.copy(alpha = 0.5f))
    ) {
        val translationX = cardTranslationX.value
        val translationY = cardTranslationY.value
        // Until both offsets exist, only the dimmed backdrop is drawn, so the card never shows at
        // an unplaced position.
        if (translationX != null && translationY != null) {
            // The factory and update both reset the content of the shared view, so new
            // shareCardArgs are picked up on recomposition; cardHeight is read inside that
            // content, so height changes recompose it directly.
            AndroidView(
                factory = { context ->
                    drawShareCardView(
                        composeView = composeView,
                        cardHeight = cardHeight,
                        shareCardArgs = shareCardArgs,
                        context = context
                    )
                },
                update = { view -> drawShareCardView(view, cardHeight, shareCardArgs, view.context) },
                modifier = Modifier
                    .padding(horizontal = 30.dp, vertical = 0.dp)
                    .graphicsLayer(
                        translationX = translationX.value * LocalDensity.current.density,
                        translationY = translationY.value * LocalDensity.current.density,
                    )
            )
        }
    }

    // Invisible copy of the card, used only to measure its size
    val fillMaxWidth = cardFillMaxWidth.value
    val measureModifier = Modifier.alpha(0f)
    Box(
        modifier = when (fillMaxWidth) {
            // Null is the first pass, which measures the natural height at full width, as true
            // does.
            null -> measureModifier.fillMaxWidth()
            true -> measureModifier.fillMaxWidth()
            // With a fixed height and IntrinsicSize.Min width, wrapping lets the copy report the
            // narrower width that the capped height produces.
            false -> measureModifier.wrapContentWidth()
        }.padding(horizontal = 30.dp, vertical = 0.dp)
    ) {
        ProductShareCardContent(
            modifier = Modifier.onGloballyPositioned {
                // fillMaxWidth is the value read in this composition, so the callback records
                // height or width according to the current pass.
                onCardSizeChanged(
                    fillMaxWidth,
                    contentHeight,
                    contentWidth,
                    it
                )
            },
            height = cardHeight.value,
            shareCardArgs = shareCardArgs
        )
    }

    // Invisible layout that provides the space available for the card
    Column(
        modifier = Modifier
            .fillMaxSize()
            .alpha(0f),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The weight gives this box everything above the bottom bar, and the 54dp vertical padding
        // makes maxHeight that space minus 108dp.
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 30.dp, vertical = 54.dp)
        ) {
            BoxWithConstraints {
                // The scope supplies maxWidth and maxHeight, which are compared with the measured
                // card to choose its size and offsets.
                boxWithConstraintsContent(
                    contentHeight = contentHeight,
                    cardHeight = cardHeight,
                    cardFillMaxWidth = cardFillMaxWidth,
                    contentWidth = contentWidth,
                    cardTranslationX = cardTranslationX,
                    cardTranslationY = cardTranslationY
                )
            }
        }
        // Present only so that its height is taken out of the space measured for the card.
        ShareBottomBar()
    }
    return captureFun
}

@Composable
private fun BoxWithConstraintsScope.boxWithConstraintsContent(
    contentHeight: MutableState<Int?>,
    cardHeight: MutableState<Dp?>,
    cardFillMaxWidth: MutableState<Boolean?>,
    contentWidth: MutableState<Int?>,
    cardTranslationX: MutableState<Dp?>,
    cardTranslationY: MutableState<Dp?>,
) {
    // The measured pixel height is converted with pxToDp so it can be compared with maxHeight.
    val contentHeightDp = contentHeight.value?.let { pxToDp(it) }
    if (contentHeightDp == null) {
        // Nothing can be decided until the measuring copy has reported its height.
        return
    }
    // Example: content of 700dp against a maxHeight of 600dp caps cardHeight at 600dp and places
    // the card 54dp down, matching the box's top padding.
    if (contentHeightDp > maxHeight) {
        // Too tall: limit the card to the available height and center it horizontally
        cardHeight.value = maxHeight
        cardFillMaxWidth.value = false
        val width = contentWidth.value
        if (width != null) {
            // The width arrives one pass later, so X is set on a later call; for example, with a
            // maxWidth of 300dp and a content width of 240dp, the offset is 30dp.
            cardTranslationX.value = (maxWidth - pxToDp(width)) / 2f
        }
        cardTranslationY.value = 54.dp
    } else {
        cardFillMaxWidth.value = true
        cardTranslationX.value = 0.dp
        // Centers the card vertically inside the padded area; for example, with a maxHeight of
        // 600dp and content of 500dp, the offset is 50dp + 54dp = 104dp.
        cardTranslationY.value = (maxHeight - contentHeightDp) / 2 + 54.dp
    }
}

/**
 * Returns the view it was given, so it works both as the AndroidView factory and as its update
 * step.
 */
private fun drawShareCardView(
    composeView: ComposeView,
    cardHeight: MutableState<Dp?>,
    shareCardArgs: ProductShareCardArgs,
    context: Context
): ComposeView {
    composeView.setContent {
        composeContent(cardHeight, shareCardArgs)
    }
    return composeView
}

private fun capture(view: ComposeView): Bitmap {
    return ViewCapture.capture(view)
}

@androidx.compose.runtime.Composable
private fun composeContent(
    cardHeight: MutableState<Dp?>,
    shareCardArgs: ProductShareCardArgs
) {
    ProductShareCardContent(
        height = cardHeight.value,
        shareCardArgs = shareCardArgs,
    )
}

/**
 * Routes each layout report by pass: null stores the full-width height, false stores the
 * capped-height width, and true ignores it, since nothing more needs measuring.
 */
private fun onCardSizeChanged(
    cardFillMaxWidth: Boolean?,
    contentHeight: MutableState<Int?>,
    contentWidth: MutableState<Int?>,
    coordinates: LayoutCoordinates,
) {
    when (cardFillMaxWidth) {
        null -> contentHeight.value = coordinates.size.height
        false -> contentWidth.value = coordinates.size.width
        else -> {}
    }
}

@Composable
fun ProductShareCardContent(
    modifier: Modifier = Modifier,
    height: Dp? = null,
    shareCardArgs: ProductShareCardArgs,
) {
    // With no height the card fills its width; with a height it takes that height and the
    // narrowest width its children allow, then gets rounded 14dp corners and a background.
    Column(
        modifier = (if (height == null) Modifier.fillMaxWidth() else Modifier.height(height).width(IntrinsicSize.Min))
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.n())
            .then(modifier)
    ) {
        TitleBar()
        CoverImage(
            modifier = (if (height == null) {
                // aspectRatio is width over height, so a 300dp-wide cover gets about 333.7dp of
                // height.
                Modifier.fillMaxWidth().aspectRatio(0.89893615f)
            } else {
                // With a fixed card height, the weight lets the cover take the leftover vertical
                // space, and the ratio then derives its width, which sets the card's intrinsic
                // width.
                Modifier.weight(1f).aspectRatio(0.89893615f)
            }).align(Alignment.CenterHorizontally),
            coverUrl = shareCardArgs.coverUrl
        )
        ShareInfoLayout(shareCardArgs)
    }
}

@Composable
private fun ShareInfoLayout(shareCardArgs: ProductShareCardArgs) {
    val avatarSize = 40.dp
    // A Box lets the Avatar be drawn on top of the column at the same start and top padding.
    Box {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp)
        ) {
            Row(verticalAlignment = Alignment.Top) {
                // Keeps room for the avatar drawn over this column
                Box(contentAlignment = Alignment.Center) {
                    // Reserves exactly avatarSize so the text column starts past the avatar drawn
                    // over it.
                    Spacer(Modifier.size(avatarSize))
                }
                Column(
                    Modifier
                        .padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .weight(1f)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Spacer(
                            Modifier
                                .width(0.25.dp)
                                .height(10.dp)
                                .background(MaterialTheme.colorScheme.i())
                        )
                        // The weight without fill lets a long name shrink and ellipsize while the
                        // closing divider stays visible.
                        UserName(
                            user = shareCardArgs.user,
                            color = MaterialTheme.colorScheme.i(),
                            modifier = Modifier
                                .padding(horizontal = 2.dp, vertical = 0.dp)
                                .weight(1f, fill = false),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.b(),
                        )
                        Spacer(
                            Modifier
                                .width(0.25.dp)
                                .height(10.dp)
                                .background(MaterialTheme.colorScheme.i())
                        )
                    }
                    Text(
                        text = shareCardArgs.productName,
                        modifier = Modifier.padding(top = 2.dp),
                        color = MaterialTheme.colorScheme.i().copy(alpha = AppTheme.alphas.medium),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.title,
                    )
                    // The share URL is shown as formatted by displayText, not as raw text.
                    Text(
                        text = displayText(shareCardArgs.shareUrl),
                        modifier = Modifier.padding(top = 2.dp),
                        color = AppTheme.colors.accent.main,
                        style = AppTheme.typography.body,
                    )
                }
                Column(
                    Modifier.padding(start = 14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The QR code is drawn at 54dp beside the text, with a hint below it.
                    QrCode(shareCardArgs.qrCode, 54.dp)
                    Text(
                        text = stringResource(R.string.share_card_qr_hint),
                        modifier = Modifier.padding(top = 1.dp),
                        color = AppTheme.colors.textSecondary,
                        style = AppTheme.typography.caption,
                    )
                }
            }
            // Aligned to End, so the attribution and logo sit at the right edge under the info
            // row.
            Row(
                Modifier
                    .padding(start = 0.dp, top = 14.dp, end = 0.dp, bottom = 0.dp)
                    .align(Alignment.End),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "——来自「示例橱窗」 搜索「示例App」",
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.footnote,
                )
                Image(
                    painter = painterResource(R.drawable.share_card_footer_logo),
                    contentDescription = ""
                )
            }
        }
        // Its padding repeats the column's start and top padding so the avatar lines up over the
        // reserved Spacer.
        Avatar(
            url = shareCardArgs.user.avatar,
            size = avatarSize,
            clickable = false,
            padding = PaddingValues(start = 16.dp, top = 14.dp),
            frameUrl = shareCardArgs.user.avatarFrame,
            showFrame = true,
        )
    }
}


@Composable
private fun TitleBar() {
    // SpaceBetween places the two ends at the edges and the title icon between them.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Image(painter = painterResource(UiR.drawable.title_bar_start),
            contentDescription = "")
        Icon(painter = painterResource(R.drawable.share_card_title),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.i())
        Image(painter = painterResource(UiR.drawable.title_bar_end),
            contentDescription = "")
    }
}
