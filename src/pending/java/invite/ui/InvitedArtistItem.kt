package invite.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import artists.ui.ArtistListItem
import app.category.ListPage
import com.netease.huajia.artists.model.Artist
import app.common.showToast
import res.R

/**
 * Row for one artist in an invite list; selection state is owned by the caller through isSelected
 * and selectArtist.
 */
@Composable
fun InvitedArtistItem(
    item: Artist,
    isEnabled: Boolean,
    showDisabledToast: Boolean,
    selectArtist: (Boolean, Artist) -> Unit,
    isSelected: Boolean,
    tagContent: @Composable (() -> Unit)? = null,
    showCheckbox: Boolean = true,
    trailingContent: @Composable (() -> Unit)? = null,
) {
    val context = LocalContext.current
    ArtistListItem(
        artist = item,
        isEnabled = isEnabled,
        isSelected = null,
        onClick = {
            if (!showDisabledToast) {
                if (isEnabled) {
                    showToast(context, context.getString(R.string.unselectable_artist_toast))
                }
            } else {
                // Passes the toggled state, so the callback receives the desired new selection
                // rather than the current one.
                selectArtist(!isSelected, item)
            }
        },
        isFollowing = false,
        listPage = ListPage.OTHERS,
        showCheckbox = showCheckbox,
        content = {
            SupportedPayMethodsCircleTag(supportedPayMethods = item.supportedPayMethods)
        },
        tagContent = tagContent,
        trailingContent = trailingContent
    )
}
