/*
 * Renders the bottom bar of a roll product's detail screen from a nullable Roll plus flags passed
 * in by the caller, and reports user actions only through the supplied callbacks.
 * RollProductBottomBar stacks an optional tip row over a row holding the optional CollectionBlock,
 * a count label and one action button. OperationButtonBlock picks that button from roll.status,
 * the viewer's RollParticipant entry (myParticipantInfo) and isPending, in that order of
 * precedence. The small private button composables below it each draw one fixed button, most of
 * them disabled with a no-op click.
 */
package product.detail.roll

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.button2.AppButton
import app.button2.AppButtonDefaults
import app.button2.appButtonMedium
import app.button2.appSecondaryButtonMedium
import app.res2.DrawableRes
import app.text.TimeFormatter
import app.theme.AppTheme
import app.theme.ThemeDefaults
import app.theme.shapes
import app.ui.spacer.FilledWeakSpacer
import compose.withAlpha
import com.netease.huajia.products.model.Roll
import com.netease.huajia.products.model.RollParticipant
import productdetail.ui.CollectionBlock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text

@Composable
fun RollProductBottomBar(
    roll: Roll?,
    isPending: Boolean,
    isCollected: Boolean,
    showCollection: Boolean,
    onCollectClicked: (Boolean) -> Unit,
    onParticipateInClicked: () -> Unit,
    onBuyClicked: () -> Unit,
    onCancelRoll: () -> Unit,
) {
    // With no roll the composable emits nothing at all, so the caller's layout gets no bar and no
    // spacer.
    if (roll == null) {
        return
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background),
    ) {
        // A tip that is null, empty or only whitespace is replaced by FilledWeakSpacer; otherwise
        // it is shown in a faintly primary-tinted, centred row.
        roll.rollTip.let {
            if (!it.isNullOrBlank()) {
                Row(
                    modifier = Modifier
                        .background(color = AppTheme.colors.primary.withAlpha(0.04f))
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The winner icon is shown only when the viewer's own participant status is
                    // WINNER. Tint Unspecified keeps the drawable's own colours.
                    if (roll.myParticipantInfo?.status == RollParticipant.Status.WINNER) {
                        Icon(
                            painter = painterResource(DrawableRes.ic_roll_winner),
                            contentDescription = "",
                            tint = Color.Unspecified
                        )
                    }
                    Text(
                        text = it,
                        color = AppTheme.colors.primary,
                        style = ThemeDefaults.typography.body
                    )
                }
            } else {
                FilledWeakSpacer()
            }
        }

        // When the collection block is shown, the start padding drops to 0 so the block sits at
        // the bar's edge; otherwise both sides get 12dp.
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(
                    start = if (showCollection) 0.dp else 12.dp,
                    top = 8.dp,
                    end = 12.dp,
                    bottom = 8.dp,
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showCollection) {
                CollectionBlock(
                    isCollected = isCollected,
                    onCollectClicked = onCollectClicked
                )

            }

            // The inner row takes all width left after the collection block and pushes the label
            // and button to the end with 16dp between them.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.End),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = buildAnnotatedString {
                        when (roll.status) {
                            Roll.Status.DRAWN, Roll.Status.CLAIM_OVERDUE -> {
                                append("中选人数\u202F")
                                withStyle(ThemeDefaults.typography.bodyBold.toSpanStyle()) {
                                    append(roll.winnerCount.toString())
                                }
                            }

                            null, Roll.Status.UNPUBLISHED, Roll.Status.ONGOING -> {
                                append("抽选人数\u202F")
                                withStyle(ThemeDefaults.typography.bodyBold.toSpanStyle()) {
                                    append(roll.maxWinnerCount.toString())
                                }
                            }
                        }
                    },
                    modifier = Modifier
                        .padding(horizontal = 0.dp, vertical = 9.dp)
                        .weight(1f, fill = false),
                    color = AppTheme.colors.textSecondary.withAlpha(ThemeDefaults.alpha.medium),
                    style = AppTheme.text.caption
                )

                OperationButtonBlock(
                    roll = roll,
                    isPending = isPending,
                    onParticipateInClicked = onParticipateInClicked,
                    onBuyClicked = onBuyClicked,
                    onCancelClicked = onCancelRoll,
                )
            }


        }
    }


}

@Composable
private fun OperationButtonBlock(
    roll: Roll,
    isPending: Boolean,
    onParticipateInClicked: () -> Unit,
    onBuyClicked: () -> Unit,
    onCancelClicked: () -> Unit,
) {
    val me = roll.myParticipantInfo
    // A null status renders no button. Each branch emits at most one button, and every disabled
    // button is given the buy label as widthReferenceText.
    when (roll.status) {
        null -> {

        }

        Roll.Status.UNPUBLISHED -> {
            UnpublishedButton()
        }

        Roll.Status.ONGOING -> {
            // While pending, ongoing and drawn rolls show no button, returning before any button
            // is emitted.
            if (isPending) {
                return
            } else {
                // A remaining draw time of exactly 0 shows the disabled in-progress button before
                // participation is checked, so even a registered viewer cannot cancel then.
                if (roll.remainingDrawTsSecs == 0L) {
                    appButtonMedium(
                        text = "抽选中",
                        enabled = false,
                        widthReferenceText = "立即购买",
                        onClick = {},
                    )
                } else if (me == null) {
                    // A viewer with no participant entry may still register, which calls
                    // onParticipateInClicked.
                    appButtonMedium(
                        text = "报名",
                        widthReferenceText = "立即购买",
                        onClick = onParticipateInClicked,
                    )
                } else {
                    // Every participant status other than USER_CANCELED, including null and
                    // WINNER, offers cancellation of the registration.
                    when (me.status) {
                        RollParticipant.Status.USER_CANCELED -> {
                            CanceledButton()
                        }

                        else -> {
                            appSecondaryButtonMedium(
                                text = "取消报名",
                                widthReferenceText = "立即购买",
                                onClick = onCancelClicked,
                            )
                        }
                    }
                }
            }
        }

        Roll.Status.DRAWN -> {
            if (isPending) {
                return
            } else {
                // On a drawn roll, a viewer who never took part sees the same not-chosen button as
                // a loser.
                if (me == null) {
                    NotWinnerButton()
                } else {
                    when (me.status) {
                        // Null or NOT_DRAWN participant status renders no button here.
                        null, RollParticipant.Status.NOT_DRAWN -> {

                        }

                        RollParticipant.Status.WINNER -> {
                            if (me.hasBought) {
                                HasBoughtButton()
                            } else {
                                // Seconds left to claim are the deadline minus the current
                                // wall-clock time in whole seconds. For example, a deadline 7200 s
                                // ahead gives tsSecs 7200, which is formatted from 7 200 000 ms
                                // without seconds.
                                val tsSecs = roll.claimDeadlineTsSecs - (System.currentTimeMillis() / 1000)
                                // At 60 s or less, including a deadline already passed, countDown
                                // is null, so BuyButton shows only its label.
                                val countDown =
                                    if (tsSecs > 60) TimeFormatter.formatDuration(tsSecs * 1000, showSeconds = false, includeDays = true) else null
                                BuyButton(
                                    countDown = countDown,
                                    onBuyClicked = onBuyClicked,
                                )
                            }

                        }

                        RollParticipant.Status.NOT_WINNER -> {
                            NotWinnerButton()
                        }

                        RollParticipant.Status.USER_CANCELED -> {
                            CanceledButton()
                        }

                        // A CANCELED participant gets no button on a drawn roll, unlike
                        // USER_CANCELED.
                        RollParticipant.Status.CANCELED -> {

                        }
                    }
                }
            }
        }

        // Unlike the other statuses, an overdue roll still shows a button while pending, the same
        // disabled one used for unpublished rolls.
        Roll.Status.CLAIM_OVERDUE -> {
            if (isPending) {
                UnpublishedButton()
            } else {
                if (me == null) {
                    UnpublishedButton()
                } else {
                    when (me.status) {
                        null, RollParticipant.Status.NOT_DRAWN -> {}

                        // A winner who bought sees the bought button. Every other overdue case
                        // except null and NOT_DRAWN falls back to the unpublished button.
                        RollParticipant.Status.WINNER -> {
                            if (me.hasBought) {
                                HasBoughtButton()
                            } else {
                                UnpublishedButton()
                            }
                        }

                        RollParticipant.Status.NOT_WINNER,
                        RollParticipant.Status.USER_CANCELED,
                        RollParticipant.Status.CANCELED -> {
                            UnpublishedButton()
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun CanceledButton() {
    appButtonMedium(
        text = "已取消",
        enabled = false,
        widthReferenceText = "立即购买",
        onClick = {},
    )
}

@Composable
private fun BuyButton(
    countDown: String?,
    onBuyClicked: () -> Unit,
) {
    // Padding switches to a tighter 6dp by 3dp only when a countdown line is shown below the
    // label. Otherwise the default rounded medium padding applies.
    AppButton(
        shape = shapes.medium,
        contentPadding = if (!countDown.isNullOrBlank()) PaddingValues(horizontal = 6.dp, vertical = 3.dp) else AppButtonDefaults.roundedMedium,
        onClick = onBuyClicked,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "立即购买",
                color = AppTheme.colors.onPrimary,
                style = ThemeDefaults.typography.button
            )
            // The countdown uses the same colour and style as the label, so the two lines read as
            // one button face.
            if (!countDown.isNullOrBlank()) {
                Text(
                    text = countDown,
                    color = AppTheme.colors.onPrimary,
                    style = ThemeDefaults.typography.button
                )
            }

        }

    }
}

@Composable
private fun HasBoughtButton() {
    // Like the other fixed buttons here, this one is disabled with an empty onClick, so it only
    // shows state.
    appButtonMedium(
        text = "已购买",
        enabled = false,
        widthReferenceText = "立即购买",
        onClick = {},
    )
}

@Composable
private fun NotWinnerButton() {
    appButtonMedium(
        text = "未中选",
        enabled = false,
        widthReferenceText = "立即购买",
        onClick = {},
    )
}

@Composable
private fun UnpublishedButton() {
    // This one is reused for unpublished rolls and for most overdue cases, so changing its text
    // affects both.
    appButtonMedium(
        text = "已下架",
        enabled = false,
        widthReferenceText = "立即购买",
        onClick = {},
    )
}
