/*
 * Renders a character card detail as a vertical profile: a title row, an optional rounded panel of
 * attribute rows, a description block, and a footer with the author's avatar, name and creation
 * date. CharacterProfileCard is the public entry point. It reads the Android Context from
 * composition and hands it, with the detail, to buildInfoItems, which turns birthday, height and
 * tag descriptions into name/value pairs in a fixed order. Each private composable receives only
 * the part of the detail it draws, so no state is shared beyond the detail object itself.
 */
package character.card.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.image.Avatar
import app.text.TimeFormatter
import app.text2.UserName
import app.theme.AppTheme
import theme.ThemeTokens
import app.theme.isSystemInDarkMode
import character.BirthdayUtils
import com.netease.huajia.R
import com.netease.huajia.character_card_base.model.CharacterCardDetail
import compose.withAlpha

@Composable
fun CharacterProfileCard(
    detail: CharacterCardDetail,
    modifier: Modifier = Modifier,
) {
    // The Context is captured here because buildInfoItems is a plain function that cannot call
    // stringResource, so it formats its strings with context.getString instead.
    val context = LocalContext.current
    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(8.dp)
        ) {
            ProfileCardTitle(detail.name)

            // The list is rebuilt on every recomposition with no remember, so it always reflects
            // the detail currently passed in.
            val items = buildInfoItems(context, detail)

            // When there is no birthday, no height and no tag with a description, the panel is
            // skipped, so no empty rounded background is drawn.
            if (items.isNotEmpty()) {
                Column(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(ThemeTokens.colors.background.card),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    items.forEach {
                        CharacterAttributeRow(it.name, it.value)
                    }
                }
            }
        }

        ProfileCardDescription(detail.description)
        ProfileCardAuthorInfo(detail = detail)
    }
}

@Composable
private fun ProfileCardTitle(title: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
    ) {
        // The same drawable flanks both sides of the title, and the Unspecified tint keeps the
        // drawable's own colors.
        Icon(
            painter = painterResource(R.drawable.e),
            contentDescription = "",
            tint = Color.Unspecified,
        )

        // With fill = false, a short title takes only its text width, so spacedBy centering keeps
        // both icons beside it. A long title takes only the remaining width and ellipsizes on one
        // line, so both icons stay visible.
        Text(
            modifier = Modifier.weight(1f, fill = false),
            text = title,
            color = MaterialTheme.colors.onSurface,
            style = ThemeTokens.typography.title,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Icon(
            painter = painterResource(R.drawable.e),
            contentDescription = "",
            tint = Color.Unspecified,
        )
    }
}

@Composable
private fun ProfileCardDescription(description: String?) {
    Box(
        modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The negative y offset lifts the icon 10dp above the Box's top edge, into the 8dp top
        // padding. Its tint follows the system dark mode.
        Icon(
            modifier = Modifier.offset(x = 8.dp, y = (-10).dp),
            painter = painterResource(R.drawable.d),
            contentDescription = "",
            tint = if (isSystemInDarkMode()) {
                ThemeTokens.colors.background.card
            } else {
                ThemeTokens.colors.fill.light
            },
        )

        // Fall back to a placeholder text when the character has no description
        val content = if (description.isNullOrBlank()) {
            stringResource(R.string.Y0)
        } else description

        // The text is drawn after the icon, so it paints on top wherever they overlap. It is
        // capped at seven lines and uses the default overflow, so longer descriptions are cut off.
        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = content,
            color = MaterialTheme.colors.onSurface,
            lineHeight = 23.sp,
            maxLines = 7,
            style = MaterialTheme.typography.body2,
        )
    }
}

@Composable
private fun ProfileCardAuthorInfo(
    detail: CharacterCardDetail
) {
    val user = detail.user
    val textColor = MaterialTheme.colors.onSurface
    // The footer background is onSurface at 3% alpha, with only the bottom corners rounded so it
    // joins the content above.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = textColor.withAlpha(0.03.toFloat()),
                shape = RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = 0.dp,
                    bottomEnd = 8.dp,
                    bottomStart = 8.dp,
                )
            )
            .padding(bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the avatar and name all the width the date text leaves, so a long name
        // ellipsizes instead of pushing the date out of the row.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Avatar(
                url = user.avatar,
                size = 24.dp,
                modifier = Modifier.padding(
                    PaddingValues(
                        top = 8.dp,
                        start = 12.dp,
                        bottom = 8.dp,
                        end = 8.dp
                    )
                ),
                frameBackgroundUrl = user.avatarFrame,
                withFrame = true,
            )

            UserName(
                user = user,
                color = textColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = ThemeTokens.typography.body
            )
        }

        // createTsSecs is in seconds and is scaled to milliseconds for formatDate, e.g. 90 becomes
        // 90000. The narrow no-break space keeps the date and the suffix string on one line.
        Text(
            text = TimeFormatter.formatDate(detail.createTsSecs * 1000) + "\u202f" + stringResource(R.string.y0),
            modifier = Modifier
                .padding(start = 8.dp, end = 12.dp),
            style = AppTheme.text.caption,
            color = textColor.withAlpha(AppTheme.textAlphaOnBackground.secondary),
        )
    }
}

/**
 * Items come out in a fixed order: birthday first, then height, then tags in their list order. The
 * result may be empty, which the caller checks.
 */
private fun buildInfoItems(context: Context, detail: CharacterCardDetail): List<CharacterAttribute> {
    val items = mutableListOf<CharacterAttribute>()

    // normalize is an extension brought into scope by with(BirthdayUtils). If it returns null, or
    // parse returns null, no birthday row is added. Month and day go into the format string as
    // 1-based values.
    with(BirthdayUtils) { detail.birthday.normalize() }?.let { iso ->
        val md = iso.parse()
        md?.let {
            items.add(
                CharacterAttribute(
                    name = context.getString(R.string.H0),
                    value = context.getString(R.string.g0, it.month1To12, it.dayOfMonthFrom1),
                )
            )
        }
    }

    // A row is added only for a non-null height, and the raw value is passed to the format string
    // unchanged.
    detail.bodyHeight?.let { height ->
        items.add(
            CharacterAttribute(
                name = context.getString(R.string.M0),
                value = context.getString(R.string.Z0, height),
            )
        )
    }

    // A null tag list adds nothing. A tag with a null or blank description is dropped, and tags
    // sharing a name are all kept.
    detail.tags?.forEach { tag ->
        val description = tag.description
        if (!description.isNullOrBlank()) {
            items.add(
                CharacterAttribute(
                    name = tag.name,
                    value = description,
                )
            )
        }
    }

    return items
}
