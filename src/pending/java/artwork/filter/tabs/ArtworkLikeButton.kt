package artwork.filter.tabs

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import app.artworks.status.ArtworksRepository
import app.artworks.upload.ArtworkItem
import app.category.Category
import app.image.thumbnail
import app.interaction.clickableHuajia
import app.res2.DrawableRes
import app.repository2.LoginManager
import app.theme.AppTheme
import com.netease.huajia.artworks_base.model.LikeIconConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import preview.PreviewBrushes

@Composable
fun ArtworkLikeButton(
    artworkItemState: ArtworkItem,
    pageReferer: Category,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val artwork = artworkItemState.artwork
    val inPreview = PreviewBrushes.isInComposePreviewMode()
    val artworkState = if (inPreview) {
        null
    } else {
        ArtworksRepository.artworksLiveData.observeAsState().value?.firstOrNull { it.artworkId == artwork.id }
    }
    val liked: Boolean = artworkState?.liked ?: artwork.isLiked
    val likeCountDescription: String? = if (inPreview) artwork.likeCountDescription else artworkState?.likeCountDescription

    val buttonModifier = modifier
        .padding(6.dp)
        .clickableHuajia {
            onLikeClick(
                scope,
                liked,
                artworkItemState,
                context,
                pageReferer,
            )
        }

    val iconUrl = if (liked) {
        artworkItemState.likeIconConfig?.likedUrl
    } else {
        artworkItemState.likeIconConfig?.waitToLikeUrl
    }
    if (iconUrl.isNullOrBlank()) {
        Row(
            modifier = buttonModifier
                .clip(RoundedCornerShape(8.dp))
                .background(AppTheme.colors.background.secondary)
                .padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(if (liked) DrawableRes.likedIcon else DrawableRes.likeIcon),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = Color.Unspecified
            )
            if (!likeCountDescription.isNullOrEmpty()) {
                Text(
                    text = likeCountDescription,
                    color = AppTheme.colors.text.primary,
                    style = AppTheme.text.caption
                )
            }
        }
    } else {
        thumbnail(
            url = iconUrl,
            modifier = buttonModifier.size(28.dp),
            width = LikeIconConfig.likeIconSizeDp,
            height = LikeIconConfig.likeIconSizeDp,
        )
    }
}

private fun onLikeClick(
    scope: CoroutineScope,
    liked: Boolean,
    artworkItemState: ArtworkItem,
    context: Context,
    pageReferer: Category,
) {
    if (LoginManager.redirectToLoginIfNeeded()) {
        return
    }
    scope.launch {
        if (liked) {
            artworkItemState.cancelLike(context)
        } else {
            artworkItemState.like(
                context,
                pageReferer,
            )
        }
    }
}
