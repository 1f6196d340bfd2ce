/*
 * Builds a product share card (cover image, seller, product name, price, QR code of the share
 * link) and gives the caller a way to capture it as a bitmap. createShareCardCapture first lays
 * out an invisible copy of the card at full width to learn its height. It then checks that height
 * against the space left between 54dp margins above the action layout; if the card is too tall, it
 * fixes the height and measures the width that results. Only when both offsets are known is the
 * real card shown, hosted in its own ComposeView and shifted into place. The returned function
 * draws that ComposeView into a bitmap at most 720px wide.
 */
package app.ralvotro.share

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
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
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.common.formatCurrency
import app.ext2.awaitDefault
import app.image.Avatar
import app.image.bigGridCard
import app.text2.UserName
import app.theme.AppTheme
import ui.util.dpToPx
import utils.pxToDp
import com.netease.huajia.R
import com.netease.huajia.core.model.user.BasicUser
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import org.opencv.objdetect.QRCodeEncoder

/**
 * Corners stay square here because shareCardContent clips the whole card to rounded corners.
 */
@Composable
private fun drawCoverImage(modifier: Modifier, url: String) {
    bigGridCard(
        url = url,
        modifier = modifier,
        cornerRadius = 0.dp
    )
}

@Composable
fun createShareCardCapture(
    shareCardArgs: RalvoTroShareCardArgs
): kotlin.Function0<Bitmap> {
    val context = LocalContext.current

    // Remembered so that the view shown by AndroidView and the view drawn by the returned lambda
    // stay the same object across recompositions.
    val composeView = remember {
        ComposeView(context)
    }
    // Natural height of the card laid out at full width; it is written only while isStacked is
    // still null, during the first measuring pass.
    val contentHeightPx = remember {
        mutableStateOf<Int?>(null)
    }
    // Width the card takes once its height is fixed to cardHeight; it is written only when the
    // card did not fit.
    val contentWidthPx = remember {
        mutableStateOf<Int?>(null)
    }
    // Stays null while the card fits; otherwise holds the available height that shareCardContent
    // is forced to.
    val cardHeight = remember {
        mutableStateOf<Dp?>(null)
    }
    // null before measuring, true when the card fits at full width, false when its height is
    // capped.
    val isStacked = remember {
        mutableStateOf<Boolean?>(null)
    }
    // Offsets are in dp from the top-left of the 30dp-padded area; the real card stays hidden
    // until both are set.
    val offsetY = remember {
        mutableStateOf<Dp?>(null)
    }
    val offsetX = remember {
        mutableStateOf<Dp?>(null)
    }
    // Read as state inside the card's own view, so new share data reaches the card shown and captured.
    val currentArgs by rememberUpdatedState(shareCardArgs)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .alpha(1f)
            .background(Color.Black.copy(alpha = 0.5f))
    ) {
        val x = offsetX.value
        val y = offsetY.value
        // In the too-tall case offsetX is set only after the width pass, so the card never appears
        // at a wrong horizontal position.
        if (x != null && y != null) {
            // Hosts the card in its own view so it can be drawn into a bitmap
            AndroidView(
                factory = {
                    composeView.setContent {
                        // Reads cardHeight.value inside the hosted view, so a capped height set
                        // later also applies to the shown card.
                        shareCardContent(
                            cardHeight = cardHeight.value,
                            shareCardArgs = currentArgs
                        )
                    }
                    composeView
                },
                modifier = Modifier
                    .padding(horizontal = 30.dp, vertical = 0.dp)
                    .graphicsLayer(
                        translationX = x.value * LocalDensity.current.density,
                        translationY = y.value * LocalDensity.current.density
                    )
            )
        }
        // Snapshot that picks both the width mode of the measuring copy and which size its
        // callback records.
        val stacked = isStacked.value
        // Invisible copy of the card, only used to measure it
        Box(
            modifier = Modifier
                .alpha(0f)
                .then(
                    when (stacked) {
                        // While unmeasured or fitting, full width gives the natural height; in
                        // capped mode wrapContentWidth lets the card keep its intrinsic width
                        // instead of being stretched.
                        null -> Modifier.fillMaxWidth()
                        true -> Modifier.fillMaxWidth()
                        else -> Modifier.wrapContentWidth()
                    }
                )
                .padding(horizontal = 30.dp, vertical = 0.dp)
        ) {
            shareCardContent(
                modifier = Modifier.onSizeChanged {
                    // Once the card is marked as fitting, nothing is recorded any more, so the
                    // layout settles.
                    if (stacked == null) {
                        contentHeightPx.value = it.height
                    } else if (!stacked) {
                        contentWidthPx.value = it.width
                    }
                },
                cardHeight = cardHeight.value,
                shareCardArgs = shareCardArgs
            )
        }
        // Invisible replica of the screen: the weighted Box receives the height left after
        // RalvoTroCardShareActionLayout, minus 54dp top and bottom, and that is the space the card
        // must fit in.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .alpha(0f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 30.dp, vertical = 54.dp)
            ) {
                BoxWithConstraints {
                    // A card taller than the space is limited to its height and centered
                    // horizontally; otherwise it is centered vertically
                    val contentHeight = contentHeightPx.value?.let { pxToDp(it) }
                    if (contentHeight != null) {
                        // Example: a 700dp card with maxHeight 600dp is capped to 600dp; if the
                        // width pass reports 300dp against maxWidth 340dp, offsetX is 20dp. A
                        // 500dp card in 600dp fits, giving offsetY = 50 + 54 = 104dp.
                        if (contentHeight > maxHeight) {
                            cardHeight.value = maxHeight
                            isStacked.value = false
                            // On the first pass the width is not known yet; this block runs again
                            // on a later composition, after the width pass writes contentWidthPx.
                            contentWidthPx.value?.let {
                                offsetX.value = (maxWidth - pxToDp(it)) / 2f
                            }
                            // 54dp matches the vertical padding, so a capped card starts exactly
                            // where the available space starts.
                            offsetY.value = (54).dp
                        } else {
                            isStacked.value = true
                            offsetX.value = (0).dp
                            offsetY.value = (maxHeight - contentHeight) / 2 + (54).dp
                        }
                    }
                }
            }
            // Occupies the bottom of the replica so that the weighted Box excludes its height; it
            // is invisible here like the rest of the Column.
            RalvoTroCardShareActionLayout()
        }
    }
    // The lambda draws composeView at the size it has when called, so it reflects the card as
    // currently laid out.
    return { renderViewToBitmap(composeView) }
}

/**
 * Caps the width at 720px and keeps the aspect ratio with integer math; for example, a 1080x1500
 * view gives a 720x1000 bitmap at scale 0.667, while a 600px-wide view is copied at scale 1.
 */
private fun renderViewToBitmap(v: ComposeView): Bitmap {
    val desiredWidth = Math.min(720, v.width)
    val bitmap = Bitmap.createBitmap(
        desiredWidth,
        v.height * desiredWidth / v.width,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // Fills the bitmap first so that areas the view leaves transparent, such as the rounded
    // corners, get the resource color.
    canvas.drawColor(v.context.getColor(R.color.white_ffffff_ffffff))
    // Never above 1, so narrow views are not upscaled.
    val scale = Math.min(desiredWidth.toFloat() / v.width, 1f)
    val saveCount = canvas.save()
    canvas.scale(scale, scale, 0f, 0f)
    try {
        v.draw(canvas)
        // Detaches the bitmap from the canvas before handing it out; the finally block restores
        // the canvas state even if draw throws.
        canvas.setBitmap(null)
        return bitmap
    } finally {
        canvas.restoreToCount(saveCount)
    }
}

/**
 * Stacks the title bar, cover and info area. With no cardHeight the card fills the width and its
 * height follows the cover's aspect ratio; with a cardHeight the height is fixed and the width
 * becomes the children's minimum intrinsic width.
 */
@Composable
fun shareCardContent(
    modifier: Modifier = Modifier,
    cardHeight: Dp? = null,
    shareCardArgs: RalvoTroShareCardArgs
) {
    // The caller's modifier comes after clip and background, so an onSizeChanged passed in reports
    // the size of the whole card.
    Column(
        modifier = (if (cardHeight == null) {
            Modifier.fillMaxWidth()
        } else {
            Modifier
                .height(cardHeight)
                .width(IntrinsicSize.Min)
        })
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colors.surface)
            .then(modifier)
    ) {
        titleBar()
        drawCoverImage(
            modifier = (if (cardHeight == null) {
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.89893615f)
            } else {
                // In fixed-height mode the cover takes whatever height the title bar and info
                // leave, and its width follows the width/height ratio; for example, 450dp tall
                // gives about 404.5dp wide.
                Modifier
                    .weight(1f)
                    .aspectRatio(0.89893615f)
            }).align(Alignment.CenterHorizontally),
            url = shareCardArgs.coverUrl
        )
        shareInfoLayout(shareCardArgs)
    }
}

/**
 * Shows an empty bordered 54dp square until the QR bitmap has been generated outside composition.
 */
@Composable
private fun qrCode(text: String) {
    val qrSize = 54.dp
    val qrSizePx = dpToPx(qrSize)
    var qrBitmap by remember {
        mutableStateOf<Bitmap?>(null)
    }
    // Keyed on text, so a new share URL regenerates the code; the previous bitmap stays visible
    // until the new one is assigned.
    LaunchedEffect(text) {
        awaitDefault {
            val matrix = Mat()
            // The encoder's matrix is resized to qrSizePx so that the bitmap matches the box's
            // pixel size.
            QRCodeEncoder.create().encode(text, matrix)
            val resized = Mat()
            Imgproc.resize(
                matrix,
                resized,
                Size(qrSizePx.toDouble(), qrSizePx.toDouble()),
                0.0,
                0.0,
                0
            )
            val bitmap = Bitmap.createBitmap(
                resized.cols(),
                resized.rows(),
                Bitmap.Config.ARGB_8888
            )
            Utils.matToBitmap(resized, bitmap)
            // Releases the native matrices once their pixels have been copied into the bitmap.
            matrix.release()
            resized.release()
            qrBitmap = bitmap
        }
    }
    Box(
        modifier = Modifier
            .size(qrSize)
            .clip(RoundedCornerShape(2.dp))
            .border(0.5.dp, AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder), RoundedCornerShape(2.dp)),
        contentAlignment = Alignment.Center
    ) {
        if (qrBitmap != null) {
            Image(
                bitmap = qrBitmap!!.asImageBitmap(),
                contentDescription = "",
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Shows the seller, product name, price and QR code in a row, with a footer line, and overlays the
 * avatar on top.
 */
@Composable
private fun shareInfoLayout(shareCardArgs: RalvoTroShareCardArgs) {
    val avatarSize = 40.dp
    val user = shareCardArgs.user
    Box {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp)
        ) {
            Row(verticalAlignment = Alignment.Top) {
                // Keeps room for the avatar drawn on top of this layout
                Box(contentAlignment = Alignment.Center) {
                    Spacer(modifier = Modifier.size(avatarSize))
                }
                Column(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .weight(1f)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Thin vertical bars frame the name; weight(1f, fill = false) lets a long
                        // name shrink and ellipsize without pushing the bars apart when the name
                        // is short.
                        Spacer(
                            modifier = Modifier
                                .width(0.25.dp)
                                .height(10.dp)
                                .background(MaterialTheme.colors.onSurface)
                        )
                        // With no user, a placeholder user carrying only a name from the string
                        // resource is shown.
                        val displayUser = shareCardArgs.user
                            ?: BasicUser(
                                name = stringResource(R.string.ralvotro_share_default_user_name)
                            )
                        UserName(
                            user = displayUser,
                            color = MaterialTheme.colors.onSurface,
                            modifier = Modifier
                                .padding(horizontal = 2.dp)
                                .weight(1f, fill = false),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.body2
                        )
                        Spacer(
                            modifier = Modifier
                                .width(0.25.dp)
                                .height(10.dp)
                                .background(MaterialTheme.colors.onSurface)
                        )
                    }
                    Text(
                        text = shareCardArgs.productName,
                        modifier = Modifier.padding(top = 2.dp),
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.text.body1
                    )
                    // The price is held in cents and formatted by formatCurrency.
                    Text(
                        text = shareCardArgs.priceCents.formatCurrency(),
                        modifier = Modifier.padding(top = 2.dp),
                        color = AppTheme.colors.primary,
                        style = AppTheme.text.subtitle1
                    )
                }
                Column(
                    modifier = Modifier.padding(start = 14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    qrCode(text = shareCardArgs.shareUrl)
                    Text(
                        text = stringResource(R.string.ralvotro_share_qr_hint),
                        modifier = Modifier.padding(top = 1.dp),
                        color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                        style = AppTheme.text.caption
                    )
                }
            }
            Text(
                text = stringResource(R.string.ralvotro_share_footer),
                modifier = Modifier
                    .padding(top = 14.dp)
                    .align(Alignment.End),
                color = AppTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.placeholder),
                style = AppTheme.text.overline
            )
        }
        // Drawn after the Column inside the Box so it sits on top of the reserved spacer; its 16dp
        // start and 14dp top padding match the Column's padding.
        val avatarUrl = shareCardArgs.user?.avatar
        // A null user or an empty avatar URL falls back to the bundled default avatar.
        if (avatarUrl.isNullOrEmpty()) {
            Image(
                painter = painterResource(R.drawable.default_avatar),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 16.dp, top = 14.dp)
                    .size(avatarSize)
            )
        } else {
            Avatar(
                url = user?.avatar,
                size = avatarSize,
                spacePadding = PaddingValues(start = 16.dp, top = 14.dp),
                frameBackgroundUrl = user?.avatarFrame,
                withFrame = true
            )
        }
    }
}

@Composable
private fun titleBar() {
    // SpaceBetween pushes the two images to opposite ends of the title bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Image(
            painter = painterResource(R.drawable.splash_title),
            contentDescription = ""
        )
        Image(
            painter = painterResource(R.drawable.logo),
            contentDescription = ""
        )
    }
}
