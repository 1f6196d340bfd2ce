/*
 * Renders one artist as a selectable card in an invite list. A click calls selectArtist with the
 * negated isSelected and the item, so the caller owns the selection state. A disabled item ignores
 * the click for selection and can show a toast instead.
 */
package invite.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import artist.ArtistCard
import artist.ArtistName
import com.netease.huajia.artists.model.Artist
import app.common.showToast
import com.netease.huajia.R
import invite.SupportedPayMethodsCircleTag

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
    // The card's artwork click is turned off. trailingContent fills the status slot only when
    // showCheckbox is true.
    ArtistCard(
        artist = item,
        isSelf = false,
        onArtworkClick = null,
        onClick = {
            if (!isEnabled) {
                // A disabled click is silent unless showDisabledToast is set.
                if (showDisabledToast) {
                    showToast(context, context.getString(R.string.unselectable_artist_toast))
                }
            } else {
                // Example: an unselected item (isSelected false) reports true along with the item.
                // The caller then has to update isSelected, or the next click will report true
                // again.
                selectArtist(!isSelected, item)
            }
        },
        statusContent = { if (showCheckbox) trailingContent?.invoke() },
        bottomContent = {
            ArtistName(item)
            SupportedPayMethodsCircleTag(payMethods = item.supportedPayMethods)
            tagContent?.invoke()
        },
    )
}
