/*
 * Draws a commission's detail as one vertically scrolling column. The sections follow the order of
 * the state's content groups, so a group left out of that list is not drawn and a repeated group
 * is drawn twice. Every value shown comes from pageData. Each tap goes back to the caller through
 * a callback that carries a uid, an account id, a card, or a media list with an index. The
 * composable keeps no state of its own besides its scroll positions.
 */
package zenteria

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.commission.detail.PriceListInfoForCommissionDetail
import app.image.AppImage
import app.interaction.clickableHuajia
import app.media2.MediaManagement
import app.price.PriceFormatter
import app.status2.FollowStatus
import app.theme.AppTheme
import com.netease.huajia.character_card_base.model.CharacterCard
import commission.detail.vm.CommissionDetailContentGroup
import commission.detail.vm.CommissionDetailPageContentState

/**
 * The commission detail's body, its sections in [CommissionDetailPageContentState.contentGroups]' order
 * (written from its caller, `CommissionDetailActivity`: no file holds the page's content composable).
 * The demander's name opens their works ([onWorkClick]), their scores their credibility
 * ([onUserCredibilityClick]); the follow entry ([onSendInvitationClick]) is hidden on one's own
 * commission; "私信" chats with the demander's IM account ([onMessageClick]).
 */
@Composable
fun CommissionDetailContent(
    pageData: CommissionDetailPageContentState,
    modifier: Modifier = Modifier,
    onWorkClick: (String) -> Unit,
    onUserCredibilityClick: (String) -> Unit,
    onSendInvitationClick: (String, FollowStatus?) -> Unit,
    onMediaClick: (List<MediaManagement>, Int) -> Unit,
    onMessageClick: (String) -> Unit,
    onCharacterCardClick: (CharacterCard) -> Unit,
) {
    val data = pageData.commissionDetail
    val demander = data.employer
    // Padding comes after verticalScroll, so the 16dp inset scrolls along with the content.
    // spacedBy puts 6dp between every child this column emits, including the texts from separate
    // groups.
    Column(modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        pageData.contentGroups.forEach { group ->
            when (group) {
                CommissionDetailContentGroup.BASIC_INFO -> {
                    Text(data.name, style = AppTheme.text.h6)
                    // Optional fields such as the type tag and the audit description emit nothing
                    // when null, so no empty line is left in the column.
                    data.typeTag?.let { Text(it, style = AppTheme.text.caption) }
                    Text("截稿日期：${data.endDate}", style = AppTheme.text.caption)
                    data.auditStatusDescription?.let { Text(it, style = AppTheme.text.caption) }
                }

                CommissionDetailContentGroup.DEMANDER_INFO -> {
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        Text(demander.name, style = AppTheme.text.subtitle1, modifier = Modifier.clickableHuajia("") { onWorkClick(demander.uid) })
                        if (!pageData.hideFollowButton) {
                            // A null follow status counts as not followed, the same as UNFOLLOWED,
                            // and any other status shows as followed. The raw status, null
                            // included, is still passed to onSendInvitationClick, so the caller
                            // decides what the tap does.
                            val followed = demander.followStatus != null && demander.followStatus != FollowStatus.UNFOLLOWED
                            Text(if (followed) "已关注" else "关注", modifier = Modifier.clickableHuajia("") { onSendInvitationClick(demander.uid, demander.followStatus) })
                            // This entry only appears when the follow entry is shown and the
                            // commission carries a demander IM account id, so hiding the follow
                            // entry hides this one too.
                            data.demanderNimAccountId?.let { Text("私信", modifier = Modifier.clickableHuajia("") { onMessageClick(it) }) }
                        }
                    }
                    // The whole scores row is one tap target for the credibility callback. A score
                    // whose title or value is null shows an empty part there, not the text null.
                    Row(Modifier.clickableHuajia("") { onUserCredibilityClick(demander.uid) }, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        demander.scores.forEach { Text("${it.title.orEmpty()} ${it.value.orEmpty()}", style = AppTheme.text.caption) }
                    }
                    Divider()
                }

                CommissionDetailContentGroup.DESCRIPTION -> {
                    Text(data.description, style = AppTheme.text.body2)
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The index sent with the media list is the thumbnail's position in
                        // descriptionImages, so descriptionImageMediaManagements has to list the
                        // same images in the same order. For example, tapping the third thumbnail
                        // sends index 2.
                        data.descriptionImages.forEachIndexed { index, image ->
                            AppImage(url = image.url, width = 80.dp, height = 80.dp, modifier = Modifier.clickableHuajia("") {
                                onMediaClick(pageData.descriptionImageMediaManagements, index)
                            })
                        }
                    }
                    // characterCards is nullable; a null list and an empty list both draw no card
                    // lines.
                    data.characterCards?.forEach { card ->
                        Text(card.name, style = AppTheme.text.body2, modifier = Modifier.clickableHuajia("") { onCharacterCardClick(card) })
                    }
                }

                CommissionDetailContentGroup.ARTWORK_REQUIREMENTS ->
                    data.artworkRequirements.forEach { Text("${it.title}：${it.text}", style = AppTheme.text.body2) }

                CommissionDetailContentGroup.ACCEPTANCE_STAGES -> {
                    Divider()
                    Text(data.acceptanceStageDescription, style = AppTheme.text.body2)
                    data.deliveryStages.forEach { Text(it.name, style = AppTheme.text.caption) }
                }

                // A commission without price list info draws nothing for this group.
                CommissionDetailContentGroup.PRICE_LIST -> data.priceListInfo?.let { PriceListLine(it) }
            }
        }
    }
}

/**
 * Builds a single line from the artist's name, the price list title, and the price range formatted
 * from the min and max cents, with the currency symbol shown and useFuzzyRule switched off.
 */
@Composable
private fun PriceListLine(info: PriceListInfoForCommissionDetail) {
    val item = info.priceList
    Text(
        "${info.priceListArtist.name} ${item.title} " +
            PriceFormatter.formatPriceRange(item.minPriceCents, item.maxPriceCents, useFuzzyRule = false, showSymbol = true),
        style = AppTheme.text.body2,
    )
}
