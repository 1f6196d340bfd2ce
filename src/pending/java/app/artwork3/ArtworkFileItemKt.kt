/*
 * Renders one artwork file as a grid card, with a square thumbnail area, a one-line label and a
 * row of optional action buttons. ArtworkFileItem picks the thumbnail renderer from the runtime
 * type of the file: OrderFile, OrderFileForAutoDelivery or OrderFileWithOrderInfo. The private
 * renderers show a placeholder drawable when no preview image applies. Corner tags are placed in
 * the same Box after the thumbnail, so they are drawn on top of it. The caller owns all state; the
 * card only reads flags and forwards clicks through the supplied lambdas.
 */
package app.artwork3

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.image.bigGridCard
import app.image.updateBigGridCardForLocalFile
import app.order.file.BaseOrderFile
import app.order.file.MediaType
import app.order.file.OrderFileForAutoDelivery
import app.res2.DrawableRes
import app.theme.AppTheme
import app.ui.spacer.GroupSpacer
import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.orders_base.model.OrderFileWithOrderInfo
import orderui.Customize

/**
 * The nullable Boolean flags count as on only when they are exactly true, so null behaves like
 * false. The size parameter is the thumbnail's corner radius and is also passed down to every
 * renderer.
 */
@Composable
fun ArtworkFileItem(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.surface,
    padding: PaddingValues = PaddingValues(horizontal = 4.dp, vertical = 12.dp),
    baseOrderFile: BaseOrderFile,
    size: Dp = 4.dp,
    downloadProgress: Double? = null,
    showSupplyTag: Boolean? = false,
    showAutoDeliveryTag: Boolean? = false,
    showDeletion: Boolean? = false,
    showDownload: Boolean? = true,
    showEdit: Boolean? = false,
    showBuyerRead: Boolean? = false,
    showPreview: Boolean = false,
    onDeleteClick: (() -> Unit)? = null,
    onDownloadClick: () -> Unit = {},
    onEditClick: () -> Unit = {},
    onClick: (() -> Unit)? = null,
) {
    // The label is computed once per composition, before layout, from the file alone.
    val name = formatOrderFileLabel(baseOrderFile)
    Column(
        modifier
            .fillMaxWidth()
            .clickable {
                // When onClick is null the column is still clickable, but a tap does nothing.
                onClick?.invoke()
            }
            .background(color)
            .padding(padding),
    ) {
        // aspectRatio(1f) after fillMaxWidth makes the thumbnail area a square whose side equals
        // the card's inner width; for example, a 100dp-wide card gives a 100dp-tall square.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(AppTheme.colors.neutral.cardBackground, RoundedCornerShape(size)),
        ) {
            // Dispatch is on the runtime type, and there is no else branch, so any other
            // BaseOrderFile type leaves the square showing only its background.
            when (baseOrderFile) {
                is OrderFile -> OrderFileItem(baseOrderFile, size = size, showPreview)

                is OrderFileForAutoDelivery -> {
                    val orderFileForAutoDelivery = baseOrderFile
                    // A non-empty upload error replaces the thumbnail with the error block. The !!
                    // on the next line cannot fail, because isNullOrEmpty().not() has already
                    // ruled out null.
                    if (orderFileForAutoDelivery.uploadErrorText.isNullOrEmpty().not()) {
                        ErrorUploadBlock(orderFileForAutoDelivery.uploadErrorText!!, size = size)
                    } else {
                        AutoDeliveryFileItem(orderFileForAutoDelivery, size)
                    }
                }

                is OrderFileWithOrderInfo -> {
                    ArtworkSellItem(baseOrderFile, size)
                }
            }
            // The buyer-read tag sits bottom-left, so it can appear together with a top-left tag.
            if (showBuyerRead == true) {
                BuyerHasReadTag(Modifier.align(Alignment.BottomStart))
            }
            // The supply tag takes precedence over the auto-delivery tag
            if (showSupplyTag == true) {
                SupplyArtworkTag(Modifier.align(Alignment.TopStart))
            } else if (showAutoDeliveryTag == true) {
                AutoDeliveryArtworkTag(Modifier.align(Alignment.TopStart))
            }
        }
        GroupSpacer()
        Text(
            name,
            Modifier.padding(bottom = 8.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.medium),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppTheme.typography.subtitle,
        )
        GroupSpacer(false)
        // Buttons run left to right as download, edit, delete. A spacer is inserted before a
        // button only when an earlier button was shown, so no leading gap appears; for example,
        // with only edit and delete shown, exactly one spacer sits between them.
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (showDownload == true) {
                // downloadProgress is passed through unchanged; its default is null.
                drawDownloadButton(
                    Modifier
                        .size(42.dp, 32.dp)
                        .clickable(onClick = onDownloadClick),
                    downloadProcess = downloadProgress,
                )
            }

            if (showEdit == true) {
                if (showDownload == true) {
                    GroupSpacer(false)
                }
                drawEditButton(
                    Modifier
                        .size(42.dp, 32.dp)
                        .clickable { onEditClick() },
                )
            }
            if (showDeletion == true) {
                if (showDownload == true || showEdit == true) {
                    GroupSpacer(false)
                }
                // onDeleteClick is optional, so a delete button shown with a null callback ignores
                // taps.
                drawDeletionButton(
                    Modifier
                        .size(42.dp, 32.dp)
                        .clickable { onDeleteClick?.invoke() },
                )
            }
        }
        GroupSpacer(false)
    }
}

@Composable
private fun ArtworkSellItem(orderFileWithOrderInfo: OrderFileWithOrderInfo, size: Dp) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Only additional files get an image loaded by fileId; other files show the placeholder
        // centred in the square.
        if (orderFileWithOrderInfo.isAdditional()) {
            bigGridCard(
                orderFileWithOrderInfo.fileId,
                Modifier.fillMaxSize(),
                size = size,
            )
        } else {
            Image(
                painterResource(
                    DrawableRes.filePlaceholder,
                ),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }
}

@Composable
private fun OrderFileItem(orderFile: OrderFile, size: Dp, showPreview: Boolean) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Unlike the other renderers, this preview also requires showPreview, which
        // ArtworkFileItem defaults to false. Without it, 3D files get a cover clipped to the
        // card's corner radius and all other files get the placeholder.
        if (orderFile.isAdditional() && showPreview) {
            bigGridCard(
                orderFile.fileId,
                Modifier.fillMaxSize(),
                size = size,
            )
        } else {
            if (orderFile.category == MediaType.THREE_DIMENSIONAL) {
                ThreeDimensionalCover(Modifier.clip(RoundedCornerShape(size)))
            } else {
                Image(
                    painterResource(
                        DrawableRes.filePlaceholder,
                    ),
                    contentDescription = "",
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }

        // The stage label appears only for non-blank names and is drawn at top-left after the
        // thumbnail. The supply and auto-delivery tags from ArtworkFileItem share that corner and
        // are drawn above it.
        val stageName = orderFile.uploadStageName
        if (!stageName.isNullOrBlank()) {
            Box(
                Modifier
                    .align(Alignment.TopStart)
                    .background(
                        AppTheme.colors.primary.labelBackground,
                        RoundedCornerShape(topStart = 4.dp, bottomEnd = 4.dp),
                    )
                    .padding(horizontal = 4.dp, vertical = 1.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    stageName,
                    color = AppTheme.colors.text.onPrimary,
                    style = AppTheme.typography.tiny,
                )
            }
        }
    }
}

@Composable
private fun AutoDeliveryFileItem(file: OrderFileForAutoDelivery, size: Dp) {
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        if (file.isAdditional()) {
            // A local file, when present, takes precedence over loading by fileId, so a newly
            // picked file is previewed from its path.
            if (file.localMedia != null) {
                updateBigGridCardForLocalFile(
                    path = file.localMedia?.filePath,
                    Modifier.fillMaxSize(),
                    size = size,
                )
            } else {
                bigGridCard(
                    file.fileId,
                    Modifier.fillMaxSize(),
                    size = size,
                )
            }
        } else {
            Image(
                painterResource(
                    DrawableRes.filePlaceholder,
                ),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }
}

/**
 * The rounded topStart and the diagonally opposite bottomEnd make the tag follow the card's
 * rounded top-left corner.
 */
@Composable
private fun SupplyArtworkTag(modifier: Modifier = Modifier) {
    // then(modifier) applies the caller's alignment first, so background and padding size to the
    // tag text itself.
    Text(
        stringResource(Customize.supplyArtworkTag),
        Modifier
            .then(modifier)
            .background(
                AppTheme.colors.primary.tagBackground,
                RoundedCornerShape(topStart = 4.dp, bottomEnd = 4.dp),
            )
            .padding(horizontal = 4.dp, vertical = 1.dp),
        color = MaterialTheme.colorScheme.surface,
        style = AppTheme.typography.tiny,
    )
}

@Composable
private fun AutoDeliveryArtworkTag(modifier: Modifier = Modifier) {
    Text(
        stringResource(Customize.autoDeliveryArtworkTag),
        Modifier
            .then(modifier)
            .background(
                MaterialTheme.colorScheme.secondary,
                RoundedCornerShape(topStart = 4.dp, bottomEnd = 4.dp),
            )
            .padding(horizontal = 4.dp, vertical = 1.dp),
        color = MaterialTheme.colorScheme.surface,
        style = AppTheme.typography.tiny,
    )
}

@Composable
private fun BuyerHasReadTag(modifier: Modifier = Modifier) {
    // The rounded corners are mirrored (topEnd, bottomStart) because this tag is aligned to the
    // bottom-left corner.
    Text(
        stringResource(Customize.buyerHasReadTag),
        Modifier
            .then(modifier)
            .background(
                AppTheme.colors.neutral.tagBackground,
                RoundedCornerShape(topEnd = 4.dp, bottomStart = 4.dp),
            )
            .padding(horizontal = 4.dp, vertical = 1.dp),
        color = MaterialTheme.colorScheme.surface,
        style = AppTheme.typography.tiny,
    )
}

/**
 * The block fills the square and is clipped to the card's corner radius. Padding comes after the
 * clip, so the 12dp horizontal inset affects only the content.
 */
@Composable
private fun ErrorUploadBlock(message: String, size: Dp) {
    Box(
        Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(size))
            .padding(horizontal = 12.dp, vertical = 0.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painterResource(
                    DrawableRes.uploadFailed,
                ),
                contentDescription = "",
            )
            // The message follows a fixed prefix with no line limit, so long messages wrap within
            // the padded width.
            Text(
                "上传失败，$message",
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.alphas.high),
                style = AppTheme.typography.body,
            )
        }
    }
}
