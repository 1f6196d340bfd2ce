/*
 * Shows a bottom-sheet dialog that asks the user to confirm choosing one artist's application,
 * built from a BriroNoInfo. showConfirmDialog opens the sheet, and bottomSheetDialogContent fills
 * a BottomSheetDialogScaffold with a top bar, the artist and quote details, and a cancel/confirm
 * button row. The one setShouldShowToFalse callback is shared by sheet dismissal, the top bar's
 * close action and the cancel button, so all three close the dialog the same way. onConfirmClicked
 * is only forwarded to the confirm button and does not hide the sheet, so the caller decides
 * whether to close it after confirming.
 */
package app.projectdetail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge as appButtonLarge
import app.button2.AppSecondaryButtonLarge as appSecondaryButtonLarge
import app.common.formatCurrency
import app.composable.custom.AppRatingBar
import app.dialog.BottomSheetDialog
import dialog.BottomSheetDialogScaffold
import app.dialog.dialogDefaultTopBar
import app.image.Avatar
import compose.paddingAllInt as paddingAll
import com.netease.huajia.R
import app.text.TimeFormatter
import app.text2.UserName
import app.theme.AppTheme
import com.netease.huajia.project_detail.model.BriroNoInfo

/**
 * Visibility is driven only by showDialog, so the caller owns that state and must flip it to false
 * from setShouldShowToFalse for any of the three close paths to take effect.
 */
@Composable
fun showConfirmDialog(
    showDialog: Boolean,
    setShouldShowToFalse: () -> Unit,
    applyInfo: BriroNoInfo,
    onConfirmClicked: () -> Unit
) {
    // The Column wrapper gives bottomSheetDialogContent the ColumnScope receiver it is declared
    // on. skipPartiallyExpanded is true, so the sheet opens fully expanded rather than stopping at
    // a partial height.
    BottomSheetDialog(
        show = showDialog,
        onDismiss = setShouldShowToFalse,
        skipPartiallyExpanded = true,
        content = { Column { bottomSheetDialogContent(setShouldShowToFalse, onConfirmClicked, applyInfo) } }
    )
}

@Composable
private fun ColumnScope.bottomSheetDialogContent(
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: () -> Unit,
    applyInfo: BriroNoInfo
) {
    // The three slots share the caller's callbacks: the top bar and bottom bar both get
    // setShouldShowToFalse, and only the bottom bar also gets onConfirmClicked.
    BottomSheetDialogScaffold(
        content = { artistDetails(applyInfo) },
        topBar = { confirmButton(setShouldShowToFalse) },
        bottomBar = { actionButtons(setShouldShowToFalse, onConfirmClicked) }
    )
}

@Composable
private fun ColumnScope.confirmButton(
    setShouldShowToFalse: () -> Unit
) {
    // Renders the sheet's top bar through dialogDefaultTopBar with a fixed title, and its close
    // action runs setShouldShowToFalse.
    dialogDefaultTopBar(title = "选定确认", onClose = setShouldShowToFalse)
}

@Composable
private fun ColumnScope.actionButtons(
    setShouldShowToFalse: () -> Unit,
    onConfirmClicked: () -> Unit
) {
    // The row's side padding matches the 16dp used by the details section above, so the buttons
    // line up with the content.
    Row(
        modifier = Modifier
            .padding(
                start = 16.dp,
                end = 16.dp,
                bottom = 8.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Cancel takes the same path as dismissing the sheet, so the caller sees no difference
        // between the two.
        appSecondaryButtonLarge(
            text = stringResource(R.string.cancel),
            onClick = setShouldShowToFalse,
            modifier = Modifier.weight(1f),
        )
        // Both buttons have weight 1f, so they split the width left after the 12dp start gap
        // evenly. On a 360dp row with 16dp side padding, each button gets (360 − 32 − 12) / 2 =
        // 158dp.
        appButtonLarge(
            text = stringResource(R.string.confirm),
            onClick = onConfirmClicked,
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f),
        )
    }
}

@Composable
private fun ColumnScope.artistDetails(
    applyInfo: BriroNoInfo
) {
    // Read once and then used for the avatar, the name and the score row below.
    val artist = applyInfo.artist
    Column(
        modifier = Modifier
            .padding(
                start = 16.dp,
                end = 16.dp,
                top = 4.dp,
                bottom = 20.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The first padding sits outside the tinted background as a 24dp gap below it.
        // paddingAll(8), applied after the background, insets the notice text inside the tinted
        // box.
        Text(
            modifier = Modifier
                .padding(bottom = 24.dp)
                .background(
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.04f),
                    shape = RoundedCornerShape(4.dp)
                )
                .paddingAll(8),
            text = "本次约稿项目只能选定1位画师，且选定后无法更改。",
            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
            style = AppTheme.text.body2
        )
        Text(
            modifier = Modifier.padding(bottom = 8.dp),
            text = "选定画师",
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.subtitle1
        )
        // Modifier order matters here: bottom padding applies before background, so the 24dp gap
        // falls outside the box. The end padding comes after background, so its 12dp is inside the
        // box.
        Row(
            modifier = Modifier
                .padding(bottom = 24.dp)
                .background(
                    color = MaterialTheme.colors.background,
                    shape = RoundedCornerShape(2.dp)
                )
                .padding(end = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Avatar(url = artist.avatar, size = 40.dp, modifier = Modifier.padding(start = 12.dp, top = 10.dp, end = 8.dp, bottom = 10.dp), frameBackgroundUrl = artist.avatarFrame)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 10.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                UserName(
                    user = artist.toBasicUser(),
                    color = MaterialTheme.colors.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = AppTheme.text.subtitle1
                )
                // The whole rating row is skipped when averageScore is null, so an artist with no
                // score shows only the name.
                if (artist.averageScore != null) {
                    Row(
                        modifier = Modifier.padding(top = 2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The !! relies on the null check just above, and the same value drives
                        // both the star bar and the numeric label.
                        AppRatingBar(rating = artist.averageScore!!, starSize = 16.dp, spacing = 4.dp)
                        // "%.1f" rounds to one decimal using the default locale, so 4.86 shows as
                        // "4.9", and some locales may print a comma as the decimal separator.
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 4.dp
                                ),
                            text = "%.1f".format(artist.averageScore),
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.subtitle1
                        )
                        Text(
                            modifier = Modifier
                                .padding(
                                    start = 2.dp
                                ),
                            text = "分",
                            color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.secondary),
                            style = AppTheme.text.caption
                        )
                    }
                }
            }
        }

        Text(
            modifier = Modifier.padding(bottom = 8.dp),
            text = "画师报价",
            color = MaterialTheme.colors.onSurface,
            style = AppTheme.text.subtitle1
        )
        // Like the artist card, this uses outer bottom padding, then the background, then inner
        // 12dp/10dp padding, so the quote text sits inside the background box.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp)
                .background(
                    color = MaterialTheme.colors.background,
                    shape = RoundedCornerShape(2.dp)
                )
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Bottom alignment keeps the larger price text and the smaller days text on a shared
            // bottom edge, with the divider positioned against it.
            Row(verticalAlignment = Alignment.Bottom) {
                // The amount comes from expectedSalaryCents through formatCurrency, and is shown
                // in the primary color.
                Text(
                    text = applyInfo.expectedSalaryCents.formatCurrency(),
                    color = MaterialTheme.colors.primary,
                    style = AppTheme.text.subtitle2
                )
                // An empty 1×6dp box with the disabled-alpha color acts as a short vertical
                // divider. Its 6dp bottom padding lifts it off the row's bottom edge.
                Spacer(
                    modifier = Modifier
                        .padding(start = 8.dp, end = 8.dp, bottom = 6.dp)
                        .size(width = 1.dp, height = 6.dp)
                        .background(MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.disabled))
                )
                // Only the day count gets the subtitle2 style at primary alpha. The text before
                // and after it keeps the caption style at tertiary alpha. For expectedDays = 7,
                // the "7" stands out from the characters around it.
                Text(
                    text = buildAnnotatedString {
                        append("共")
                        withStyle(
                            AppTheme.text.subtitle2.copy(
                                color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.primary)
                            ).toSpanStyle()
                        ) {
                            append(applyInfo.expectedDays.toString())
                        }
                        append("天")
                    },
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                    style = AppTheme.text.caption
                )
            }
            // Multiplying by 1000 turns seconds into the milliseconds passed to
            // TimeFormatter.formatDate, so 1_700_000_000 becomes 1_700_000_000_000.
            Row(modifier = Modifier.padding(top = 4.dp)) {
                // Timestamps are given in seconds
                Text(
                    text = "${
                        TimeFormatter.formatDate(
                            applyInfo.expectedStartTsSecs * 1000
                        )
                    }开工",
                    color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                    style = AppTheme.text.caption
                )
                // The finish-date text is shown only when expectedFinishTsSecs is non-null, so
                // without it the row holds just the start date. It uses the same
                // seconds-to-milliseconds conversion as the start date.
                applyInfo.expectedFinishTsSecs?.let { finishTs ->
                    Text(
                        modifier = Modifier
                            .padding(
                                start = 6.dp
                            ),
                        text = "${
                            TimeFormatter.formatDate(
                                finishTs * 1000
                            )
                        }前交稿",
                        color = MaterialTheme.colors.onSurface.copy(alpha = AppTheme.textAlphaOnBackground.tertiary),
                        style = AppTheme.text.caption
                    )
                }
            }
        }
    }
}
