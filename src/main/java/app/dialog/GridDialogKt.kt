/*
 * Holds the building blocks of a bottom-sheet action grid: a labelled round-icon button, a
 * fixed-slot row of such buttons, and the dialog that stacks those rows. GridDialog passes its
 * show flag and dismissal callbacks to BottomSheetDialog and hands the nested action lists to
 * GridDialogContent. GridDialogContent turns each inner list into one ContentActionsList row
 * inside a scrollable column. Each row calls every item lambda with a weight modifier so the items
 * share the width. The many small wrappers each fix one icon and string resource on
 * ContentActionItem, and most also fix the tint to the theme's primary color.
 */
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
import click.clickableWithTag
import com.netease.huajia.R
import dialog.BottomSheetDialogScaffold
import app.theme.AppTheme

/**
 * Draws one grid cell: a 52dp circular icon over a caption, with the whole column clickable. The
 * caller's modifier comes before the click and padding modifiers, so a weight from
 * ContentActionsList sizes the entire cell and the tap area fills it. The label is also the click
 * tag, so two items with the same label share a tag. With the default Color.Unspecified tint,
 * Material's Icon draws the painter in its own colors; the share and poster wrappers rely on this.
 */
@Composable
public fun ContentActionItem(
  icon: Painter,
  name: String,
  modifier: Modifier = Modifier,
  color: Color = Color.Unspecified,
  onItemClicked: () -> Unit
): Unit {
  // The 16dp vertical padding sits inside the clickable modifier, so taps on that padding still
  // count as clicks on the item.
  Column(
      modifier = modifier.then(
          Modifier.clickableWithTag(
              tag = name,
              onClick = { onItemClicked() }
          ).padding(start = 0.dp, end = 0.dp, top = 16.dp, bottom = 16.dp)
      ),
      horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    Icon(
        painter = icon,
        contentDescription = null,
        modifier = Modifier.size(52.dp).clip(CircleShape),
        tint = color,
    )
    // The caption is always drawn in the theme's primary color, whatever tint the icon gets.
    Text(
        text = name,
        modifier = Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp),
        color = MaterialTheme.colors.primary,
        style = AppTheme.text.caption,
    )
  }
}


/**
 * Draws one row of up to `count` action cells. Each item is a RowScope lambda, because
 * Modifier.weight is only available inside a Row. Only the first `count` items are drawn. With 6
 * items and the default 4, the last 2 are dropped. With 3 items, the fourth slot becomes a spacer,
 * so each item still takes a quarter of the width. A count of zero or less gives an empty Row.
 */
@Composable
public fun ContentActionsList(
  actionItems: List<(@Composable (RowScope.(modifier: Modifier) -> Unit))>,
  modifier: Modifier = Modifier,
  count: Int = 4
): Unit {
  // An empty list emits nothing, not even the Row or its padding, so an empty inner list in
  // GridDialogContent leaves no gap.
  if (actionItems.isEmpty()) return
  Row(
      modifier = modifier,
      horizontalArrangement = Arrangement.Start,
  ) {
    // Always lays out `count` equal slots; missing items are filled with spacers.
    for (index in 0 until count) {
      // This check is the same as index < actionItems.size, so it picks between a real item and a
      // filler spacer.
      if (index in 0 until actionItems.size) {
        val item = actionItems[index]
        // The item decides where the weight goes; ContentActionItem applies it before its own
        // click and padding modifiers.
        item(Modifier.weight(1f))
      } else {
        Spacer(
            modifier = Modifier.weight(1f),
        )
      }
    }
  }
}

/**
 * Shows the copy-link label and icon, tinted primary; the click action comes entirely from the
 * caller.
 */
@Composable
public fun CopyLinkActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_copy_link),
      name = stringResource(R.string.text_copy_link),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun DeleteActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_delete),
      name = stringResource(R.string.text_delete),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

/**
 * Uses the delete icon with the order-cancel title, tinted primary.
 */
@Composable
public fun cancelOrderItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_delete),
      name = stringResource(R.string.physical_order_cancel_title),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun EditActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_edit),
      name = stringResource(R.string.text_edit),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun FeedbackActionItem(modifier: Modifier = Modifier, onClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_feedback),
      name = stringResource(R.string.text_feedback),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onClicked,
  )
}

@Composable
public fun FollowActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_follow),
      name = stringResource(R.string.text_follow),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

/**
 * No tint is passed, so the poster icon keeps its own colors.
 */
@Composable
public fun GeneratePosterActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit):
    Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_generate_poster),
      name = stringResource(R.string.text_generate_poster),
      modifier = modifier,
      onItemClicked = onItemClicked,
  )
}

/**
 * Default parameters are evaluated in order, so the default header can use the resolved title and
 * onClose. Closing through the default header only calls setShouldShowToFalse and does not call
 * onDismissRequest. A dismissal reported by the bottom sheet calls both, hide first. Passing null
 * as the header removes the top bar.
 */
@Composable
public fun GridDialog(
  show: Boolean,
  setShouldShowToFalse: () -> Unit,
  actionItems: List<List<@Composable (RowScope.(Modifier) -> Unit)>>,
  modifier: Modifier = Modifier,
  title: String = stringResource(R.string.text_grid_dialog_title),
  onClose: () -> Unit = {
    setShouldShowToFalse()
  },
  header: (@Composable ColumnScope.() -> Unit)? = {
    dialogDefaultTopBar(title = title, onClose = onClose)
  },
  footer: (@Composable ColumnScope.() -> Unit)? = null,
  onDismissRequest: () -> Unit = {},
): Unit {
  // The show flag is passed through unchanged, so the caller owns the visibility state and must
  // reset it in setShouldShowToFalse.
  BottomSheetDialog(
      show = show,
      onDismiss = {
        setShouldShowToFalse()
        onDismissRequest()
      },
      modifier = modifier,
      content = {
        GridDialogContent(actionItems = actionItems, header = header, footer = footer)
      },
  )
}


/**
 * Lays out the grid content inside BottomSheetDialogScaffold, with IntrinsicSize.Min width. The
 * header and footer are wrapped in a Column only when they are non-null, so a missing bar emits
 * nothing. Each inner list of actionItems becomes one row with the default four slots.
 */
@Composable
public fun GridDialogContent(
  actionItems: List<List<(@Composable (RowScope.(modifier: Modifier) -> Unit))>>,
  header: (@Composable ColumnScope.() -> Unit)? = {
  },
  footer: (@Composable ColumnScope.() -> Unit)? = null
): Unit {
  BottomSheetDialogScaffold(
      modifier = Modifier.width(IntrinsicSize.Min),
      topBar = { if (header != null) Column { header() } },
      bottomBar = { if (footer != null) Column { footer() } },
      content = {
        // Scrollable list of rows, one row per group of action items.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
        ) {
          // Every row gets 16dp horizontal and 8dp vertical padding, so two adjacent rows are 16dp
          // apart.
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

/**
 * Uses the feedback icon with the manual customer service label, tinted primary.
 */
@Composable
public fun ManualCustomerServiceActionItem(modifier: Modifier = Modifier, onClicked: () -> Unit):
    Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_feedback),
      name = stringResource(R.string.text_manual_customer_service),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onClicked,
  )
}

@Composable
public fun ReportActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_report),
      name = stringResource(R.string.text_report),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

/**
 * Uses the block icon with the cancel-order label; this is a separate function from the lowercase
 * cancelOrderItem.
 */
@Composable
public fun CancelOrderItem(modifier: Modifier = Modifier, onClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_block),
      name = stringResource(R.string.text_cancel_order),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onClicked,
  )
}

@Composable
public fun SaveImageActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_save_image),
      name = stringResource(R.string.text_save_image),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

/**
 * Uses the same save-image icon as SaveImageActionItem but a different label string.
 */
@Composable
public fun SavePicItem(modifier: Modifier = Modifier, onClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_save_image),
      name = stringResource(R.string.text_save_pic),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onClicked,
  )
}

/**
 * No tint is passed, so the share icon keeps its own colors; the three share wrappers below do the
 * same.
 */
@Composable
public fun ShareDiscoveryActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_share_discovery),
      name = stringResource(R.string.text_share_discovery),
      modifier = modifier,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun ShareSinaActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_share_sina),
      name = stringResource(R.string.text_share_sina),
      modifier = modifier,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun ShareWechatActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_share_wechat),
      name = stringResource(R.string.text_share_wechat),
      modifier = modifier,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun ShareXhsActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_share_xhs),
      name = stringResource(R.string.text_share_xhs),
      modifier = modifier,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun SpecialFollowActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_special_follow),
      name = stringResource(R.string.text_special_follow),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun CancelSpecialFollowActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit):
    Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_cancel_special_follow),
      name = stringResource(R.string.text_cancel_special_follow),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

/**
 * Shows the action opposite to the current state: when isSticky is true, it shows the unstick icon
 * and label, and otherwise the stick ones. The click callback does not receive the state, so the
 * caller has to read it and flip it.
 */
@Composable
public fun StickyActionItem(
  modifier: Modifier = Modifier,
  isSticky: Boolean,
  onItemClicked: () -> Unit
): Unit {
  ContentActionItem(
      icon = painterResource(if (isSticky) R.drawable.icon_unstick else R.drawable.icon_stick),
      name = stringResource(if (isSticky) R.string.text_unstick else R.string.text_stick),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun UnfollowActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_unfollow),
      name = stringResource(R.string.text_unfollow),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

/**
 * Uses the same block icon as CancelOrderItem, with the block label.
 */
@Composable
public fun BlockActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_block),
      name = stringResource(R.string.text_block),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}

@Composable
public fun UnblockActionItem(modifier: Modifier = Modifier, onItemClicked: () -> Unit): Unit {
  ContentActionItem(
      icon = painterResource(R.drawable.icon_unblock),
      name = stringResource(R.string.text_unblock),
      modifier = modifier,
      color = MaterialTheme.colors.primary,
      onItemClicked = onItemClicked,
  )
}
