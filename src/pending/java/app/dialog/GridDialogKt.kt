package app.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.interaction.clickableWithName
import app.res2.DrawableRes
import app.res2.TextRes
import app.theme.AppTheme

@Composable
public fun ContentActionItem(
  icon: Painter,
  name: String,
  modifier: Modifier = Modifier,
  color: Color = Color.Unspecified,
  onItemClicked: () -> Unit
): Unit {
  // The caller's modifier comes first and the clickable goes before the padding, so the touch area
  // includes the 16.dp above and below the content.
  Column(
      modifier = modifier.then(
          Modifier.clickableWithName(
              name = name,
              onClick = { onItemClicked() }
          ).padding(start = 0.dp, end = 0.dp, top = 16.dp, bottom = 16.dp)
      ),
      horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The icon has no description of its own because the same name is passed to clickableWithName
    // and also shown as text below it.
    Icon(
        painter = icon,
        contentDescription = null,
        modifier = Modifier.size(52.dp).clip(CircleShape),
        tint = color,
    )
    Text(
        text = name,
        modifier = Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp),
        color = MaterialTheme.colors.primary,
        style = AppTheme.text.caption,
    )
  }
}


@Composable
public fun ContentActionsList(
  actionItems: List<(@Composable (RowScope.(modifier: Modifier) -> Unit))>,
  modifier: Modifier = Modifier,
  count: Int = 4
): Unit {
  // An empty list draws nothing at all, so an empty group adds no row and no padding to the
  // dialog.
  if (actionItems.isEmpty()) return
  Row(
      modifier = modifier,
      horizontalArrangement = Arrangement.Start,
  ) {
    // Always lays out `count` equal slots; missing items are filled with spacers.
    for (index in 0 until count) {
      // Slots past the end of the list get a spacer of the same weight, so every row is split into
      // count equal columns and items stay aligned across rows. For example, two items with count
      // 4 each take a quarter of the width and leave the right half empty.
      if (index in 0 until actionItems.size) {
        val item = actionItems[index]
        // The weighted modifier is handed to the item, so the item has to apply it to its root for
        // the slot to get its share of the width.
        item(Modifier.weight(1f))
      } else {
        Spacer(
            modifier = Modifier.weight(1f),
        )
      }
    }
  }
}

@Composable
public fun CopyLinkActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconCopyLink),
      name = stringResource(TextRes.textCopyLink),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun DeleteActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconDelete),
      name = stringResource(TextRes.textDelete),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun EditActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconEdit),
      name = stringResource(TextRes.textEdit),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun FeedbackActionItem(modifier: Modifier = Modifier, onClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconFeedback),
      name = stringResource(TextRes.textFeedback),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onClicked,
  )
}

@Composable
public fun FollowActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconFollow),
      name = stringResource(TextRes.textFollow),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun GeneratePosterActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit):
    Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconGeneratePoster),
      name = stringResource(TextRes.textGeneratePoster),
      modifier = modifier,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun GridDialog(
  show: Boolean,
  setShouldShowToFalse: () -> Unit,
  actionItems: List<List<@Composable (RowScope.(Modifier) -> Unit)>>,
  modifier: Modifier = Modifier,
  title: String = stringResource(TextRes.textGridDialogTitle),
  onClose: () -> Unit = {
    setShouldShowToFalse()
  },
  header: (@Composable ColumnScope.() -> Unit)? = {
    dialogDefaultTopBar(title = title, onClose = onClose)
  },
  footer: (@Composable ColumnScope.() -> Unit)? = null,
  onDismissRequest: () -> Unit = {},
): Unit {
  BottomSheetDialog(
      show = show,
      setShouldShowToFalse = setShouldShowToFalse,
      modifier = modifier,
      onDismissRequest = onDismissRequest,
      skipPartiallyExpanded = true,
      content = {
        GridDialogContent(actionItems = actionItems, header = header, footer = footer)
      },
  )
}


@Composable
public fun GridDialogContent(
  actionItems: List<List<(@Composable (RowScope.(modifier: Modifier) -> Unit))>>,
  header: (@Composable ColumnScope.() -> Unit)? = {
  },
  footer: (@Composable ColumnScope.() -> Unit)? = null
): Unit {
  BottomSheetDialogScaffold(
      modifier = Modifier.width(IntrinsicSize.Min),
      header = header,
      footer = footer,
      content = {
        // Scrollable list of rows, one row per group of action items.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
        ) {
          // Each inner list becomes one row with the default of four slots, so any items after the
          // fourth in a group are not shown.
          actionItems.forEach { items ->
            ContentActionsList(
                actionItems = items,
                modifier = Modifier.padding(
                    start = 16.dp,
                    end = 16.dp,
                    top = 8.dp,
                    bottom = 8.dp
                )
            )
          }
        }
      }
  )
}

@Composable
public fun ManualCustomerServiceActionItem(modifier: Modifier = Modifier, onClicked: () -> Unit):
    Unit {
  // This item shares its icon with FeedbackActionItem and differs only in its label.
  ContentActionItem(
      icon = painterResource(DrawableRes.iconFeedback),
      name = stringResource(TextRes.textManualCustomerService),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onClicked,
  )
}

@Composable
public fun ReportActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconReport),
      name = stringResource(TextRes.textReport),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

/**
 * This item reuses the block icon and only its label differs from BlockActionItem.
 */
@Composable
public fun CancelOrderItem(modifier: Modifier = Modifier, onClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconBlock),
      name = stringResource(TextRes.textCancelOrder),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onClicked,
  )
}

@Composable
public fun SaveImageActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconSaveImage),
      name = stringResource(TextRes.textSaveImage),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun SavePicItem(modifier: Modifier = Modifier, onClicked: () -> Unit): Unit {
  // This item uses the same icon as SaveImageActionItem with a different label.
  ContentActionItem(
      icon = painterResource(DrawableRes.iconSaveImage),
      name = stringResource(TextRes.textSavePic),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onClicked,
  )
}

@Composable
public fun ShareDiscoveryActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconShareDiscovery),
      name = stringResource(TextRes.textShareDiscovery),
      modifier = modifier,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun ShareSinaActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconShareSina),
      name = stringResource(TextRes.textShareSina),
      modifier = modifier,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun ShareWechatActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconShareWechat),
      name = stringResource(TextRes.textShareWechat),
      modifier = modifier,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun ShareXhsActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconShareXhs),
      name = stringResource(TextRes.textShareXhs),
      modifier = modifier,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun SpecialFollowActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconSpecialFollow),
      name = stringResource(TextRes.textSpecialFollow),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun CancelSpecialFollowActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit):
    Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconCancelSpecialFollow),
      name = stringResource(TextRes.textCancelSpecialFollow),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

/**
 * The item offers the opposite of the current state. When isSticky is true it shows unstick,
 * otherwise stick. The click handler is the same either way, so the caller decides what to do from
 * its own state.
 */
@Composable
public fun StickyActionItem(
  modifier: Modifier = Modifier,
  isSticky: Boolean,
  onItemClicked: () -> Unit
): Unit {
  ContentActionItem(
      icon = painterResource(if (isSticky) DrawableRes.iconUnstick else DrawableRes.iconStick),
      name = stringResource(if (isSticky) TextRes.textUnstick else TextRes.textStick),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun UnfollowActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconUnfollow),
      name = stringResource(TextRes.textUnfollow),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun BlockActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconBlock),
      name = stringResource(TextRes.textBlock),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun UnblockActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(DrawableRes.iconUnblock),
      name = stringResource(TextRes.textUnblock),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}
