/*
 * Renders the list of a roll's winners as a bottom sheet in Compose. showWinnerListDialog builds a
 * scaffold. Its header holds a handle bar and a close button. Its content stacks a rounded card
 * containing a header image, a title row and a lazy list, with a decoration icon drawn over the
 * card's top edge. Each list row comes from showWinnerItem, which reads the winner's masked name
 * and verification flag. The caller owns visibility: it passes visible and a callback, and the
 * sheet's dismiss request, the header button and the title-row icon all call that callback.
 */
package product.detail.roll

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.button2.AppButtonLarge
import app.dialog.BottomSheetDialog
import app.dialog.BottomSheetDialogScaffold
import app.interaction.noRepeatClickable
import app.res2.DrawableRes
import app.strings.CommonStrings
import app.theme.AppTheme
import app.ui.handle.DialogHandleBar
import com.netease.huajia.products.model.Roll
import compose.withAlpha
import product.res.ProductDrawableRes

/**
 * Visibility comes only from the visible parameter, so setShouldShowToFalse has to update the
 * caller's state for the sheet to close.
 */
@Composable
fun showWinnerListDialog(
    winners: List<Roll.Winner>,
    visible: Boolean,
    setShouldShowToFalse: () -> Unit
) {
    // Returning before BottomSheetDialog is composed means an empty winner list shows nothing,
    // even when visible is true.
    if (winners.isEmpty()) return
    BottomSheetDialog(
        visible = visible,
        onDismissRequest = setShouldShowToFalse,
        isFullScreen = false,
        cornerRadius = (0).dp,
        backgroundColor = Color.e()
    ) {
        BottomSheetDialogScaffold(header = {
            Column(Modifier.background(AppTheme.colors.background.primary)) {
                DialogHandleBar()
                AppButtonLarge(
                    stringResource(CommonStrings.close),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
                ) { setShouldShowToFalse() }
            }
        }, contents = {
            Box(Modifier.weight(1f, fill = false)) {
                // The 48 dp top padding leaves space above the card for the 120 dp decoration icon
                // drawn later in the same Box. The enclosing weight(1f, fill = false) lets the
                // content take only the height it needs, up to the space left under the header.
                Box(
                    Modifier
                        .padding(start = 0.dp, top = 48.dp, end = 0.dp, bottom = 0.dp)
                        .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                        .background(AppTheme.colors.background.primary)
                ) {
                    // The 104 dp header image is the Box's first child, so the Column after it
                    // paints on top of the image.
                    Image(
                        painter = painterResource(DrawableRes.bg_winner_list_header),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().height(104.dp),
                        alignment = Alignment.m(),
                        contentScale = ContentScale.a()
                    )
                    // Box children overlap, so the 24 dp top padding places the title row inside
                    // the header image rather than below it.
                    Column(Modifier.padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 0.dp)) {
                        Row(
                            Modifier.padding(start = 16.dp, top = 0.dp, end = 0.dp, bottom = 23.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.i()
                        ) {
                            // This icon is a second close control. It passes the same callback as
                            // the sheet's dismiss request, with an interval of zero given to
                            // noRepeatClickable.
                            Icon(
                                painter = painterResource(DrawableRes.ic_dialog_close),
                                contentDescription = null,
                                modifier = Modifier.noRepeatClickable(
                                    intervalMillis = 0L,
                                    onClick = setShouldShowToFalse
                                ),
                                tint = MaterialTheme.colors.j()
                            )
                            Icon(
                                painter = painterResource(ProductDrawableRes.img_winner_list_title),
                                contentDescription = null,
                                tint = Color.e()
                            )
                        }
                        // The background is applied before the padding, so the 16 dp top padding
                        // falls inside the list's rounded panel. The horizontal and bottom insets
                        // come from contentPadding, so they scroll with the items.
                        LazyColumn(
                            Modifier
                                .background(
                                    AppTheme.colors.background.primary,
                                    RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                                )
                                .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
                            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // The rows are keyed by index only, giving one row per winner in list
                            // order, with no stable keys.
                            items(winners.size) { index ->
                                val winner = winners[index]
                                showWinnerItem(winner.maskedName, winner.isRealNameVerified)
                            }
                        }
                    }
                }
                // Decoration overlapping the top edge of the sheet
                Icon(
                    painter = painterResource(DrawableRes.img_winner_list_decoration),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.n())
                        .padding(start = 0.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                        .size(150.dp, 120.dp),
                    tint = Color.e()
                )
            }
        })
    }
}

/**
 * 显示中奖用户信息
 */
@Composable
private fun showWinnerItem(
    maskedName: String,
    isRealNameVerified: Boolean,
    modifier: Modifier = Modifier
) {
    // The same shape is used for clipping and for the background, so the corner icon is cut to the
    // 8 dp rounded corners too.
    val shape = RoundedCornerShape(8.dp)
    // The tint alpha switches on MaterialTheme.colors.o(): 0.04 when it returns true and 0.1
    // otherwise.
    Box(
        Modifier
            .clip(shape)
            .background(
                MaterialTheme.colors.j().withAlpha(if (MaterialTheme.colors.o()) 0.04f else 0.1f),
                shape
            )
    ) {
        // The corner icon is drawn before the Column, so the name and badge paint over it.
        Icon(
            painter = painterResource(DrawableRes.ic_winner_corner),
            contentDescription = null,
            modifier = Modifier.align(Alignment.c()).size(47.dp, 40.dp),
            tint = Color.e()
        )
        // The modifier parameter goes to this Column, not to the outer Box. Verified rows use 9.5
        // dp vertical padding instead of 18 dp because the badge row and its 2 dp spacing take up
        // height. That shrinks the padding from 36 dp in total to 19 dp, which keeps row heights
        // closer.
        Column(
            modifier
                .fillMaxWidth()
                .padding(horizontal = 8.0.dp, vertical = (if (isRealNameVerified) 9.5f else 18.0f).dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(maskedName, color = MaterialTheme.colors.i(), style = MaterialTheme.typography.b())
            // The badge row appears only for real-name-verified winners. Unverified rows show just
            // the name.
            if (isRealNameVerified) {
                // The background comes before the padding, so the 4 dp by 1.5 dp padding sits
                // inside the tinted pill with 3 dp corners.
                Row(
                    Modifier
                        .background(
                            MaterialTheme.colors.j().withAlpha(0.08f),
                            RoundedCornerShape(3.dp)
                        )
                        .padding(horizontal = 4.0.dp, vertical = 1.5.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.i()
                ) {
                    Icon(
                        painter = painterResource(DrawableRes.ic_winner_badge),
                        "",
                        tint = Color.e()
                    )
                    Text("", color = MaterialTheme.colors.j(), style = AppTheme.typography.smallLabel)
                }
            }
        }
    }
}
