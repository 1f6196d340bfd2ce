/*
 * Holds one composable lambda for AnimatedContent content. Given whether it is a birthday, it
 * shows one of two strings on a single line, in the primary text color and badge style.
 */
package character.card.ui2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import character.card.R

object CharacterCardBirthdayBadgeSingletons {
    /**
     * Stored once in the object, so every caller passes the same lambda instance.
     */
    val birthdayBadgeLambda: @Composable AnimatedContentScope.(Boolean) -> Unit = {
            isBirthday ->
        val text = stringResource(if (isBirthday) R.string.birthday_badge_on else R.string.birthday_badge_off)
        val color = AppTheme.colors.text.primary
        Text(
            text = text,
            color = color,
            maxLines = 1,
            style = AppTheme.text.badge
        )
    }
}
