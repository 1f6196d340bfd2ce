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
import app.image.Thumbnail
import app.interaction.clickableHuajia
import com.netease.huajia.R
import app.repository2.LoginManager
import app.theme.AppTheme
import com.netease.huajia.artworks_base.model.LikeIconConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import preview.isInComposePreviewMode

@Composable
fun ArtworkLikeButton(
    artworkItemState: ArtworkItem,
    pageReferer: Category,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val artwork = artworkItemState.artwork
    val inPreview = isInComposePreviewMode
    val artworkState = if (inPreview) {
        null
    } else {
        ArtworksRepository.artworksLiveData.observeAsState().value?.firstOrNull { it.id == artwork.id }
    }
    val liked: Boolean = artworkState?.liked ?: artwork.liked
    val likeCountDescription: String? = if (inPreview) artwork.likeCountDescription else artworkState?.likeCountDescription

    val buttonModifier = modifier
        .padding(6.dp)
        .clickableHuajia("") {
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
                .background(AppTheme.colors.surface)
                .padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(if (liked) R.drawable.ic_feed_liked else R.drawable.ic_feed_like),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = Color.Unspecified
            )
            if (!likeCountDescription.isNullOrEmpty()) {
                Text(
                    text = likeCountDescription,
                    color = AppTheme.colors.onBackground,
                    style = AppTheme.text.caption
                )
            }
        }
    } else {
        Thumbnail(
            url = iconUrl,
            modifier = buttonModifier.size(28.dp),
            width = LikeIconConfig.likeIconSizeDp,
            defaultHeight = LikeIconConfig.likeIconSizeDp,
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
            artworkItemState.artworkUnLike(context)
        } else {
            artworkItemState.artworkLike(
                context,
                pageReferer,
            )
        }
    }
}
