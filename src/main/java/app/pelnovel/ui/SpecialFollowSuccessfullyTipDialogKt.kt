/*
 * Shows a confirmation after a user is specially followed. It is a full-window dialog whose
 * transparent backdrop dismisses on tap, with a centred rounded card on top. The card layers a
 * header image under the target user's avatar, name, a caller-supplied message and a button. The
 * caller owns visibility: `show` decides whether anything is composed. The dismiss request, the
 * backdrop tap and the button all call `setShouldShowToFalse`, and that callback must set the
 * caller's flag to false, or the dialog stays open.
 */
package app.pelnovel.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.image.Avatar as drawAvatarCard
import app.text2.UserName
import app.theme.AppTheme
import app.button2.AppButtonLarge as appSecondaryButtonLarge
import app.interaction.clickableHuajia
import com.netease.huajia.core.model.user.BasicUser
import resources.ids.misc.MiscDrawableIds
import common.CommonStrings
import compose.paddingAllInt
import compose.withAlpha

@Composable
fun SpecialFollowSuccessfullyTipDialog(
    show: Boolean,
    setShouldShowToFalse: () -> Unit,
    targetUser: BasicUser,
    body: String
) {
    // When `show` is false, nothing is composed, so the Dialog leaves composition and closes.
    if(show) {
        Dialog(
            onDismissRequest = setShouldShowToFalse,
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // Fills the window so a tap outside the card dismisses it; a null indication means
            // that tap shows no ripple.
            Box(
                modifier = Modifier.fillMaxSize().clickableHuajia("", indication = null, onClick = setShouldShowToFalse)
            ) {
                // Padding comes before background and clip, so the 48 acts as an outer margin
                // around the rounded card rather than inset space inside it.
                Box (
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .paddingAllInt(48)
                        .clickable(enabled = false, onClick = {})
                        .background(AppTheme.colors.surface, RoundedCornerShape(16.dp))
                        .clip(RoundedCornerShape(16.dp))
                ) {
                    // Box stacks its children, so this full-width cropped image lies under
                    // DialogContent, which is drawn after it.
                    Image(
                        modifier = Modifier.fillMaxWidth(),
                        painter = painterResource(MiscDrawableIds.miscDrawable1),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                    )

                    DialogContent(targetUser, body, setShouldShowToFalse)
                }
            }
        }
    }
}

@Composable
private fun DialogContent(
    user: BasicUser,
    body: String,
    setShouldShowToFalse: () -> Unit
) {
    Column (
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Decorative like the header image, so it has no content description.
        Image(
            modifier = Modifier
                .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 20.dp),
            painter = painterResource(MiscDrawableIds.miscDrawable2),
            contentDescription = null,
        )

        // A 64 dp avatar drawn with the user's frame and 8 dp of spacing.
        drawAvatarCard(
            user.avatar,
            size = 64.dp,
            spacePadding = PaddingValues(8.dp),
            frameBackgroundUrl = user.avatarFrame,
            withFrame = true
        )

        // Limited to one ellipsized line so a long name cannot grow the card vertically.
        UserName(
            modifier = Modifier
                .padding(start = 0.dp, top = 4.dp, end = 0.dp, bottom = 0.dp),
            user = user,
            color = MaterialTheme.colors.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = AppTheme.text.h6
        )

        // Full width with centred text, tinted at the theme's secondary alpha so the message reads
        // as less prominent than the name.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 0.dp),
            text = body,
            color = MaterialTheme.colors.onSurface.withAlpha(AppTheme.textAlphaOnBackground.secondary),
            textAlign = TextAlign.Center,
            style = AppTheme.text.body1
        )

        // The button reuses the dismiss callback, so confirming only closes the dialog.
        appSecondaryButtonLarge(
            modifier = Modifier
                .padding(start = 0.dp, top = 24.dp, end = 0.dp, bottom = 16.dp),
            text = stringResource(CommonStrings.dialogButtonText),
            onClick = setShouldShowToFalse
        )
    }
}
