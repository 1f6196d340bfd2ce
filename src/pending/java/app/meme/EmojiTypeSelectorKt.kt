/*
 * Renders a horizontally scrolling strip of emoji category selectors, highlights the selected one,
 * and can add a trailing "more" button. Each entry is wrapped in SelectorLayout, which clips it,
 * colors it when selected and makes it clickable. MemeCategory entries show a local icon, and all
 * other entries load a thumbnail from a URL sized from the EmojiType category. VIP-only EmojiType
 * entries get a badge in the top-end corner. The caller owns the selection: clicks are only
 * reported through onClicked or onAllClick, and selectedEmojiType must be passed back in for the
 * highlight to move.
 */
package app.meme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.im_base.model.emoji.EmojiType
import app.emoji.EmojiBase
import im.emoji.MemeCategory
import app.interaction.clickableWithoutIndication
import app.theme.AppTheme
import app.image.thumbnail
import app.image2.ImageUrlBuilder
import app.image2.ImageUsage
import app.status2.PeriodStatus
import app.tag.VipTag
import app.calroria.DrawableIds
import kotlin.math.roundToInt

@Composable
public fun EmojiTypeSelector(
  list: List<EmojiBase>,
  onClicked: (EmojiBase) -> Unit,
  selectedEmojiType: EmojiBase,
  emojiSize: Dp,
  onAllClick: (() -> Unit)? = null,
) {
  // Icons are drawn at a fixed size; emojiSize only sets the horizontal content padding.
  val itemSize = 32.dp
  LazyRow(
    modifier = Modifier
      .fillMaxWidth()
      .background(MaterialTheme.colorScheme.surface),
    contentPadding = PaddingValues(start = emojiSize, end = emojiSize, top = 0.dp, bottom = 6.dp),
    horizontalArrangement = Arrangement.spacedBy(16.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // Every category item has the same contentType, so they share one reuse pool; the trailing
    // more item is not given one.
    items(
      count = list.size,
      contentType = { 1 }
    ) { index ->
      val emoji = list[index]
      val meme = emoji as? MemeCategory
      // The highlight depends on equals between the entry and selectedEmojiType, so the equality
      // of EmojiBase decides which item is selected.
      SelectorLayout(
        isSelected = emoji == selectedEmojiType,
        onClick = { onClicked.invoke(emoji) }
      ) {
        Box {
          if (meme != null) {
            Icon(
              painter = painterResource(meme.iconRes),
              contentDescription = null,
              modifier = Modifier.size(itemSize),
              tint = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.text.alpha)
            )
          } else {
            // This val shadows the outer emoji only inside the else branch. An entry that is
            // neither MemeCategory nor EmojiType gets an empty category string for both the URL
            // source and the description.
            val emoji = emoji as? EmojiType
            val emojiValue = emoji?.category ?: ""
            val emojiSelector = emojiValue

            // Requests the image at four times the display size: 4 * 32 = 128 pixels per side,
            // then draws it at 32dp.
            thumbnail(
              ImageUrlBuilder.buildSizedUrl(
                emojiSelector,
                (4 * itemSize.value).roundToInt(),
                (4 * itemSize.value).roundToInt(),
                ImageUsage.IM_EMOJI_TYPE
              ),
              contentDescription = emojiValue,
              width = itemSize,
              height = itemSize,
              cornerRadius = 0.dp
            )
          }
          // Here emoji is the outer list entry again, because the shadowing val ends with the else
          // branch. Only EmojiType entries with vipOnly true get the badge.
          if ((emoji as? EmojiType)?.vipOnly == true) {
            // Box stacks children, so the disabled tag is overlaid on the icon at the top-end
            // corner rather than placed beside it.
            VipTag(
              user = BasicUser(
                status = PeriodStatus.ING,
              ),
              enabled = false,
              modifier = Modifier.align(Alignment.TopEnd),
              textSize = 10.dp,
              icon = DrawableIds.ic_vip_tag
            )
          }
        }
      }
    }
    // The more button is added only when a handler is supplied, and it is never drawn as selected.
    if (onAllClick != null) {
      item {
        SelectorLayout(
          isSelected = false,
          onClick = onAllClick
        ) {
          Icon(
            painter = painterResource(DrawableIds.ic_emoji_type_more),
            contentDescription = null,
            modifier = Modifier.size(itemSize),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = AppTheme.text.alpha)
          )
        }
      }
    }
  }
}

@Composable
private fun SelectorLayout(
  isSelected: Boolean,
  onClick: () -> Unit,
  content: @Composable () -> Unit) {
  // Clip comes before background so the selected highlight follows the 4dp rounded corners. The
  // click handler shows no press indication.
  Box(
    modifier = Modifier
      .clip(RoundedCornerShape(4.dp))
      .background(if (isSelected) AppTheme.colors.primary else Color.Transparent)
      .clickableWithoutIndication(
        "",
        onClick = { onClick() }
      ),
  ) {
    content.invoke()
  }
}
