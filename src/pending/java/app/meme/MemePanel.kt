/*
 * Renders a panel of memes for one meme type: a load-state wrapper around a four-column lazy grid,
 * a full-width header row with optional title and creator rows, one thumbnail cell per meme, and
 * caller-supplied content below the grid. MemePanel reads the list and load state from MemeUiState
 * and forwards meme clicks to the caller. BaseMemeItem draws each cell and InfoItem draws each
 * header row. Creator-header clicks go to the emoji's app link or, failing that, the creator's
 * profile, using the composition's Context.
 */
package app.meme

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.image.drawAvatarCard
import app.image.thumbnail
import app.image2.LoadingScene
import app.interaction.trackedClickable
import app.loadable.StatefulAppLoadable
import app.nav.AppLinkNavigator
import app.res2.R
import app.theme.AppTheme
import coreui.CoreActivity
import com.netease.huajia.im_base.model.emoji.EmojiType
import com.netease.huajia.route.UserDetailRouter
import meme.MemeUrlResolver

@Composable
fun MemePanel(
    memeUIState: MemeUiState,
    itemWidth: Dp,
    onMemeClick: (MemeItem) -> Unit,
    onRetryClick: () -> Unit,
    memeType: MemeType,
    title: String? = null,
    content: @Composable () -> Unit = {}
) {
    // Read here because LocalContext is a composition local that can't be read inside the
    // non-composable click callback below, which captures it instead.
    val context = LocalContext.current
    // The load state, current message and retry callback go to StatefulAppLoadable, and the column
    // is passed as its trailing content lambda.
    StatefulAppLoadable(
        memeUIState.loadState,
        memeUIState.loadMessage.value,
        onRetryClick = { onRetryClick() }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 20.dp)
        ) {
            // itemWidth is used as side padding, not as cell width, and the four columns share
            // what remains. For example, a 360dp grid with itemWidth 16dp gives 360 − 2×16 − 3×29
            // = 241dp, so each column is about 60.25dp.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                contentPadding = PaddingValues(
                    start = itemWidth,
                    end = itemWidth
                ),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(29.dp)
            ) {
                // A single header item spans the whole row (maxLineSpan), so both headers sit
                // above the first meme row. It is emitted even when neither header shows.
                item(span = { GridItemSpan(maxLineSpan) }){
                    val emojiType = memeType as? EmojiType
                    // The title header has no avatar and a no-op click, so only its text and VIP
                    // chip are visible.
                    if (!title.isNullOrBlank()) {
                        InfoItem(
                            title = title,
                            avatar = null,
                            onClick = { },
                            vipOnly = emojiType?.vipOnly == true
                        )
                    }
                    // The creator header appears only when memeType is an EmojiType with a
                    // non-null creator. Any other MemeType gets no creator row.
                    val creator = emojiType?.creator
                    if (creator != null) {
                        InfoItem(
                            title = (memeType as EmojiType).name,
                            avatar = creator.avatar,
                            onClick = {
                                // open the emoji's link if it has one, otherwise the creator's profile
                                val clickedType = memeType as EmojiType
                                if (!clickedType.url.isNullOrBlank()) {
                                    // The Context is cast to CoreActivity here, so this branch
                                    // relies on the panel being hosted in a CoreActivity.
                                    AppLinkNavigator.getAppLinkHelper()
                                        .dispatchUri(context as CoreActivity, clickedType.url!!)
                                } else {
                                    // Taken when the emoji's url is null or blank.
                                    UserDetailRouter.openUserDetail(
                                        context = context,
                                        fromPage = UserDetailRouter.FromPage.IM,
                                        uid = creator.uid
                                    )
                                }
                            },
                            vipOnly = emojiType?.vipOnly == true
                        )
                    }
                }
                val memeList = memeUIState.memeList.value
                // Keys are meme ids, so ids must be unique within the list, because Compose lazy
                // layouts reject duplicate keys. The constant contentType lets any meme cell reuse
                // another's composition.
                items(
                    count = memeList.size,
                    key = { memeList[it].id },
                    contentType = { _ -> 1 },
                ){
                    memeList[it].BaseMemeItem(onMemeClick = onMemeClick)
                }
            }
            content()
        }
    }
}

@Composable
private fun MemeItem.BaseMemeItem(
    onMemeClick: (MemeItem) -> Unit
){
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // BoxWithConstraints exposes the cell's maxWidth, which is passed as both the thumbnail
        // height and width. The image is therefore requested at the same square size that
        // aspectRatio(1f) lays out.
        BoxWithConstraints {
            thumbnail(
                data = MemeUrlResolver.resolveMemeUrl(url = this@BaseMemeItem.url, version = this@BaseMemeItem.version),
                modifier = Modifier
                    .aspectRatio(1f)
                    .trackedClickable(
                        label = "表情包面板-表情包",
                        onClick = {onMemeClick(this@BaseMemeItem)}
                    ),
                scene = LoadingScene.IM_MEME,
                height = maxWidth,
                width = maxWidth,
                autoPlay = true
            )
        }
        // A null name becomes an empty string, so every cell still has a text line. Long names are
        // cut to one ellipsized line.
        Text(
            text = this@BaseMemeItem.name ?: "",
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.high),
            style = AppTheme.text.body,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Title and optional VIP chip take the free width on the left, and the avatar area sits on the
 * right.
 */
@Composable
private fun InfoItem(title: String, avatar: String?, onClick: () -> Unit, vipOnly: Boolean){
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ){
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ){
            Text(
                text = title,
                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.alpha.high),
                lineHeight = 20.sp,
                style = AppTheme.text.title
            )
            if (vipOnly){
                vipChipIM(true)
            }
        }
        // Only the avatar side is clickable, not the title.
        Row(
            modifier = Modifier
                .clickable { onClick() }
                .padding(start = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ){
            // These sizes are shared with the placeholder below. The bordered avatar is 24dp plus
            // 1.5dp padding on each side, with the border drawn over that padding, so the empty
            // box uses 24 + 1.5 + 1.5 = 27dp to match.
            val avatarSize = 24.dp
            val borderWidth = 1.5.dp
            val borderPadding = 1.5.dp
            // Without an avatar, as in the title header, the creator icon is omitted too.
            if (avatar != null) {
                Box(
                    modifier = Modifier
                        .border(borderWidth, AppTheme.colors.avatar.border, CircleShape)
                        .padding(borderPadding)
                ) {
                    drawAvatarCard(data = avatar, size = avatarSize)
                }
                Icon(
                    painter = painterResource(R.drawable.ic_creator_entry),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 2.dp),
                    tint = Color.Unspecified,
                )
            } else {
                // keeps the same footprint as the bordered avatar
                Box(modifier = Modifier.size(avatarSize + borderWidth + borderPadding))
            }
        }
    }
}
